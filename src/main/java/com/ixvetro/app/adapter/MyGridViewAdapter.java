/*
 * Holds a private Page list field and nothing else; with no methods here, the field is never set
 * or read.
 */
package com.ixvetro.app.adapter;

import com.ixvetro.app.db.model.Page;

import java.util.List;

public class MyGridViewAdapter
{

    private List<Page> pageList;

}

/*
 * Wraps a list of Region rows in one object, read and written through getRows and setRows.
 */
package com.ixvetro.app.model;

import com.ixvetro.app.db.model.Region;

import java.util.List;

public class RegionList {
	private List<Region> rows;

	public List<Region> getRows()
	{
		return rows;
	}

	public void setRows(List<Region> rows)
	{
		this.rows = rows;
	}
}

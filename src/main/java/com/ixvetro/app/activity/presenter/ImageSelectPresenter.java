/*
 * Declares a presenter that holds only an ImageSelectView field.
 */
package com.ixvetro.app.activity.presenter;

import com.ixvetro.app.activity.iview.ImageSelectView;

public class ImageSelectPresenter {
    private ImageSelectView imageSelectView;
}

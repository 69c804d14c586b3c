package com.ixvetro.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.ixvetro.app.activity.R;
import com.ixvetro.app.model.Template;
import com.ixvetro.app.utils.GlideUtils;

import java.util.ArrayList;

/**
 * One page per template in TemplateListShowActivity's pager, showing the template's picture
 * (its image, else its thumb). Calendar templates ("calendar") are shown whole inside the page,
 * photo book covers ("photobook", the default) fill the page and are cropped.
 */
public class TemplateListShowAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<Template> templates;
    private String tempType = "photobook";

    public TemplateListShowAdapter(Context context, ArrayList<Template> templates) {
        this.context = context;
        this.templates = templates;
    }

    public void setTempType(String tempType) {
        this.tempType = tempType;
    }

    @Override
    public int getCount() {
        return templates == null ? 0 : templates.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView page = new ImageView(context);
        Template template = templates.get(position);
        String url = TextUtils.isEmpty(template.getImage()) ? template.getThumb() : template.getImage();
        // GlideUtils mode "2" fits the whole picture, any other mode crops it to fill.
        GlideUtils.load(context, url, page, R.drawable.preload, "calendar".equals(tempType) ? "2" : "1");
        container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

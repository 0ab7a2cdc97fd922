package com.sylalor.lib.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylalor.colordicts.R;

public final class AboutDialog extends Dialog {

    Handler handler = new Handler();

    public AboutDialog(Context context, int icon, int appName, int appDesc,
                       int moreAppDesc, int license) {
        super(context, ResourceLookup.getStyleId(context, "theme_dialog_transparent"));

        setCanceledOnTouchOutside(true);

        // This must run before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(ResourceLookup.getLayoutId(context, "dialog_about"));

        final String companyUrl = ResourceLookup.getStringResource(context, "company_url");
        final String companyName = ResourceLookup.getStringResource(context, "company_name");
        ResourceLookup.getStringResource(context, "company_site");
        String copyright = ResourceLookup.getStringResource(context, "copyright");
        final String version = ResourceLookup.getStringResource(context, "version");

        findViewById(android.R.id.text1);

        ImageView imageView = (ImageView) findViewById(ResourceLookup.getViewId(context,
                "app_icon"));
        TextView tvAppName = (TextView) findViewById(ResourceLookup.getViewId(context, "app_name"));
        TextView tvAppDesc = (TextView) findViewById(ResourceLookup.getViewId(context, "app_desc"));
        TextView tv = (TextView) findViewById(ResourceLookup.getViewId(context, "text"));

        // This stays empty when the package lookup fails, so the text then starts with the blank
        // lines.
        String version_text = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0);
            version_text = version + " " + info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        imageView.setImageResource(icon);
        tvAppName.setText(appName);
        tvAppDesc.setText(appDesc);

        if (license != 0) {
            copyright += " " + context.getString(license);
        }

        if (moreAppDesc != 0) {
            String description = context.getString(moreAppDesc);

            tv.setText(version_text + "\n\n"
                    + description + "\n\n" + copyright + "\n"
                    + companyName);
        } else {
            tv.setText(version_text + "\n\n" + copyright + "\n" + companyName);
        }

        Button btn = (Button) findViewById(ResourceLookup.getViewId(context, "button"));
        btn.setOnClickListener(new UrlOpenListener(this, companyUrl));
    }

    public AboutDialog(Context context) {
        // Passes 0 for the description and the license, so both are left out of the text.
        this(context, R.drawable.background_searchresult, R.string.app_name, R.string.app_desc, 0, 0);
    }

}

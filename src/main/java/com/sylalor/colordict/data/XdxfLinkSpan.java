package com.sylalor.colordict.data;

import android.text.style.URLSpan;
import android.view.View;

import com.sylalor.colordict.DictManager;

final class XdxfLinkSpan extends URLSpan {
    final String link;

    XdxfLinkSpan(String url, String link) {
        super(url);
        this.link = link;
    }

    @Override
    public final void onClick(View widget) {
        if (link.startsWith("bword://")) {
            String text = link.substring(8);
            DictManager.startSearch(widget.getContext(), text);
        }
    }

}

/*
 * Hides the result fragment's ad frame with a down_exit animation once the result view scrolls
 * past scrollThreshold. When scrolled back above it, the frame returns with up_enter and is
 * registered again as the activity's ad container. adVisible keeps each change from repeating on
 * every scroll event in the same zone.
 */
package com.sylalor.colordict.search;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.sylalor.colordict.DictFileUtils;
import com.sylalor.colordict.view.MyScrollView;
import com.sylalor.colordict.view.OnScrollViewListener;
import com.sylalor.colordicts.R;

final class ResultScrollListener implements OnScrollViewListener {
        final ResultFragment fragment;
        private boolean adVisible;

        ResultScrollListener(ResultFragment fragment) {
            this.fragment = fragment;
            this.adVisible = true;
        }

        @Override
        public final void onScrollChanged(MyScrollView view, int scrollY) {
            int thresholdPx = DictFileUtils.dpToPx(view.getContext(),
                    ResultFragment.scrollThreshold);
            // Example: if dpToPx turns 50 dp into 100 px, scrollY 120 hides the frame, scrollY 80
            // shows it again, and exactly 100 changes nothing.
            if (scrollY > thresholdPx && adVisible) {
                fragment.adFrame.setVisibility(View.GONE);
                Animation anim = AnimationUtils.loadAnimation(
                        fragment.getActivity(), R.anim.down_exit);
                fragment.adFrame.startAnimation(anim);
                adVisible = false;
            } else if (scrollY < thresholdPx && !adVisible) {
                fragment.mainActivity.setAdContainer(fragment.adFrame);
                fragment.adFrame.setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(
                        fragment.getActivity(), R.anim.up_enter);
                fragment.adFrame.startAnimation(anim);
                adVisible = true;
            }
        }
    }

/*
 * Builds a list screen from the JSON array returned by ParamSettingsManager.getFindSettings. The
 * entry titled "title" sets the heading, and every other entry becomes a row with a title, a
 * Glide-loaded image and a click that opens its url through UriUtil. onCreateView inflates the
 * layout, wires the back and contact buttons, then calls showDayCheck to fill todayLayout. For an
 * entry whose url is "ttRewardNoLimit", the row, its text view and its raw title are kept in
 * fields.
 */
package com.mobile.webzhuan.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mobile.webzhuan.R;
import com.mobile.webzhuan.manager.ParamSettingsManager;
import com.mobile.webzhuan.util.ContactUtil;
import com.mobile.webzhuan.util.DisplayUtil;
import com.mobile.webzhuan.util.UriUtil;
import com.mobile.webzhuan.view.GlideRoundTransform;
import com.mobile.webzhuan.view.SingleClickListener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class ZhuanFragment extends BaseFragment {
    private View rootView;
    private TextView titleView;
    /**
     * Container that showDayCheck appends rows to, in array order.
     */
    LinearLayout todayLayout;

    /**
     * These three fields are set only for the "ttRewardNoLimit" entry; if several entries match,
     * the last one wins.
     */
    private TextView videoView;
    private String videoStr;
    private View videoLLt;

    private void showDayCheck() {
        // An empty or null settings string builds nothing, leaving the layout's own contents.
        if(!TextUtils.isEmpty(ParamSettingsManager.getInstance().getFindSettings())) {
            // Any JSON error, such as malformed text or a missing "title", "url", "img" or "desc"
            // key, ends the loop in the silent catch; rows already added stay on screen.
            try {
                JSONArray dayJsonArray = new JSONArray(ParamSettingsManager.getInstance().getFindSettings());
                for (int i = 0; i < dayJsonArray.length(); i++) {
                    // The match ignores case, so {"title":"Title","desc":"Daily"} sets the heading
                    // to "Daily" and adds no row.
                    if (dayJsonArray.getJSONObject(i).getString("title").equalsIgnoreCase("title")) {
                        titleView.setText(dayJsonArray.getJSONObject(i).getString("desc"));
                    } else {
                        View dayView = LayoutInflater.from(getActivity()).inflate(R.layout.find_item, null);
                        // This local shadows the titleView field, so in this branch it refers to
                        // the row's text view.
                        TextView titleView = (TextView) dayView.findViewById(R.id.today_item_title);
                        final ImageView findImg = (ImageView) dayView.findViewById(R.id.find_img);
                        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // 8dp top and bottom margins, converted to pixels for the current screen
                        // density.
                        layoutParam.setMargins(0, DisplayUtil.dip2px(getContext(), 8), 0, DisplayUtil.dip2px(getContext(), 8));
                        // Declared final so the click listener below can capture it.
                        final String url = dayJsonArray.getJSONObject(i).getString("url");
                        if("ttRewardNoLimit".equals(url)){
                            videoView = titleView;
                            videoStr=dayJsonArray.getJSONObject(i).getString("title");
                            videoLLt=dayView;
                            // The row displays the title with every "s" replaced by "5", for
                            // example "abs" becomes "ab5", while videoStr keeps the unchanged
                            // title.
                            titleView.setText(videoStr.replace("s","5"));
                        }else{
                            // Titles of other rows are parsed as HTML, so markup in the settings
                            // is rendered.
                            titleView.setText(Html.fromHtml(dayJsonArray.getJSONObject(i).getString("title")));
                        }
                        SimpleTarget target = new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                findImg.setImageDrawable(resource);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                            }
                        };
                        // Glide.with(this) ties the load to this fragment's lifecycle; the bitmap
                        // is passed through GlideRoundTransform before the target shows it.
                        Glide.with(this).load(dayJsonArray.getJSONObject(i).getString("img")).apply(RequestOptions.bitmapTransform(new GlideRoundTransform(getContext(), 5))).into(target);
                        dayView.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                UriUtil.gotoUri(getContext(), url, 0);
                            }
                        });
                        todayLayout.addView(dayView, layoutParam);
                    }
                }
            } catch (Exception ex) {
            }
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_find, null);
        todayLayout = (LinearLayout) rootView.findViewById(R.id.today_main);
        titleView=(TextView) rootView.findViewById(R.id.title);
        rootView.findViewById(R.id.question_back).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                getActivity().finish();
            }
        });
        ImageView contactImg=(ImageView) rootView.findViewById(R.id.contact_us);
        // mutate() gives this view its own drawable state, so the tint does not spread to other
        // users of the same resource.
        Drawable dra= DrawableCompat.wrap(contactImg.getDrawable().mutate());
        DrawableCompat.setTint(dra,getResources().getColor(R.color.white));
        contactImg.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ContactUtil.contactUs(getContext());
            }
        });
        // Called last, because it writes into todayLayout and titleView, which are looked up
        // above.
        showDayCheck();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}

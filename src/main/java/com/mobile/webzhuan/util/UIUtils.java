/*
 * Gathers static UI helpers: string and toast lookups that go through the application object, a
 * shake animation, two confirmation dialogs built on the same layout, and a keyframe
 * scale-and-rotate animator. The shake alternates its direction through one shared static flag
 * that its listener flips. The exit dialog finishes the activity and ends the process on confirm.
 * The consent dialog keeps appearing until either button stores a boolean flag, after which later
 * calls return at once. Both dialogs first check the host with CashPointUtil.isValidActivity and
 * put their layout into a translucent, title-less Dialog window after show().
 */
package com.mobile.webzhuan.util;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Property;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.mobile.webzhuan.R;
import com.mobile.webzhuan.WebZhuanApplication;
import com.mobile.webzhuan.manager.SharedPreferencesManager;
import com.mobile.webzhuan.view.CustomClickUrlSpan;
import com.mobile.webzhuan.view.SingleClickListener;

/**
 * 常用 工具 集合
 */
public class UIUtils {
        /**
         * Resolves the string through the application object, so callers need no Context of their
         * own.
         */
        public static String getString(@StringRes int res_id){
                return WebZhuanApplication.getApplication().getString(res_id);
        }

        /**
         *  抖动
         * @param view
         */
        public static void playAnimation(final View view) {
                // Alternates the target position. When the flag is false the view slides out to 20
                // dp, and when it is true the view slides back to 0. The flag flips only when a
                // run ends or is cancelled, so a second call made while one is running reads the
                // old flag and repeats the same target.
                int count = isPlayingGo ? 0 : 20;
                // ofFloat with a single value animates from the view's current translationX to
                // this pixel value, converted from dp by DisplayUtil.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationX", DisplayUtil.dip2px(WebZhuanApplication.getApplication(), count));
                objectAnimator.setDuration(200);
                objectAnimator.start();
                objectAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }
                        @Override
                        public void onAnimationEnd(Animator animator) {
                                // Flipping on end makes the next call move the other way. For
                                // example, false gives a slide to 20 dp, and the next call, now
                                // true, slides back to 0.
                                setPlayingGo(!isPlayingGo);
                        }
                        @Override
                        public void onAnimationCancel(Animator animator) {
                                setPlayingGo(!isPlayingGo);
                        }
                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                });
        }

        /**
         * One flag drives every shake. If two different views are shaken in turn, the second goes
         * back to 0 rather than out to 20 dp.
         */
        public static boolean isPlayingGo = false;

        public static void setPlayingGo(boolean playingGo) {
                isPlayingGo = playingGo;
        }

        /**
         * Asks for confirmation before quitting. Any exception while building the dialog is
         * swallowed, so on failure nothing is shown.
         */
        public static void showExit(final Activity activity) {
                try{
                        // Returns without a dialog when the activity fails CashPointUtil's
                        // validity check.
                        if(CashPointUtil.isValidActivity(activity) == false){
                                return ;
                        }
                        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
                        dialog.setCanceledOnTouchOutside(false);
                        // The content view is set on the window after show(), so every
                        // findViewById below must come after that setContentView call.
                        dialog.show();
                        Window window = dialog.getWindow();
                        window.setContentView(R.layout.yinshi_dialog);

                        TextView title = (TextView) window.findViewById(R.id.title);
                        title.setText("您确定要退出吗？");

                        TextView cancel = (TextView) window.findViewById(R.id.cancel);
                        cancel.setText("取消");
                        cancel.setOnClickListener(new SingleClickListener() {
                                @Override
                                public void onSingleClick(View v) {
                                        dialog.dismiss();
                                }
                        });

                        TextView ok = (TextView) window.findViewById(R.id.ok);
                        // Only the confirm text is recoloured; the cancel button keeps the
                        // layout's colour.
                        ok.setTextColor(activity.getResources().getColor(R.color.black));
                        ok.setText("确定");
                        ok.setOnClickListener(new SingleClickListener() {
                                @Override
                                public void onSingleClick(View v) {
                                        // Dismisses before finishing, then System.exit(0) ends the
                                        // whole process, not just this activity.
                                        dialog.dismiss();
                                        activity.finish();
                                        System.exit(0);
                                }
                        });
                }catch(Exception ex){

                }
        }

        /**
         * Shows a short toast on the application context. Any exception, such as calling from a
         * thread without a Looper, is dropped silently.
         */
        public static void showToast(@StringRes int res_id) {
                try{
                        Toast.makeText(WebZhuanApplication.getApplication(), res_id, Toast.LENGTH_SHORT).show();
                }catch(Exception ex){

                }
        }

        public static void showToast(String message) {
                try{
                        Toast.makeText(WebZhuanApplication.getApplication(), message, Toast.LENGTH_SHORT).show();
                }catch(Exception e){

                }
        }

        /**
         * Shows the consent dialog until either button stores true under the fixed key; every
         * later call then returns at the first check. Closing it any other way, such as with the
         * back key, stores nothing, so the dialog appears again on the next call.
         */
        public static void showYingDialog(final Context context){
                if(SharedPreferencesManager.getInstance().getBoolean("9492296c0776e64b",false) == true){
                        return ;
                }
                // Unlike showExit, this method has no try block, so an exception while building
                // the dialog reaches the caller.
                if(CashPointUtil.isValidActivity(context) == false){
                        return ;
                }
                final Dialog dialog = new Dialog(context,
                        android.R.style.Theme_Translucent_NoTitleBar);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                Window window = dialog.getWindow();
                window.setContentView(R.layout.yinshi_dialog);

                // title is looked up but keeps the layout's own text.
                TextView title = (TextView) window.findViewById(R.id.title);
                TextView desc = (TextView) window.findViewById(R.id.desc);
                // FROM_HTML_MODE_LEGACY exists from API 24 (Build.VERSION_CODES.N). Older versions
                // use the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        desc.setText(Html.fromHtml(YINSI, Html.FROM_HTML_MODE_LEGACY));
                } else {
                        desc.setText(Html.fromHtml(YINSI));
                }

                // LinkMovementMethod makes the spans respond to taps; without it, tapping a link
                // does nothing.
                desc.setMovementMethod(LinkMovementMethod.getInstance());
                CharSequence text = desc.getText();
                // Replaces each URLSpan produced from the HTML with a CustomClickUrlSpan over the
                // same range. A link tap then goes to CustomClickUrlSpan's handling of the URL
                // instead of the default URLSpan action.
                if (text instanceof Spannable) {
                        int end = text.length();
                        Spannable sp = (Spannable) desc.getText();
                        URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                        SpannableStringBuilder style = new SpannableStringBuilder(text);
                        // Clearing removes every span from the copy, including any non-link
                        // styling that Html produced; only the replacement link spans are put
                        // back.
                        style.clearSpans();// should clear old spans
                        for (URLSpan url : urls) {
                                CustomClickUrlSpan myURLSpan = new CustomClickUrlSpan(url.getURL());
                                // Start and end are read from the original Spannable sp. It holds
                                // the same text as the cleared copy, so the indices match.
                                style.setSpan(myURLSpan, sp.getSpanStart(url),
                                        sp.getSpanEnd(url),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        desc.setText(style);
                }

                TextView cancel = (TextView) window.findViewById(R.id.cancel);
                cancel.setOnClickListener(new SingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                                // Both buttons store the same flag, so declining and agreeing have
                                // the same effect here.
                                SharedPreferencesManager.getInstance().putBoolean("9492296c0776e64b",true);
                                dialog.dismiss();
                        }
                });

                TextView ok = (TextView) window.findViewById(R.id.ok);
                ok.setOnClickListener(new SingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                                SharedPreferencesManager.getInstance().putBoolean("9492296c0776e64b",true);
                                dialog.dismiss();
                        }
                });
        }

        /**
         * HTML body of the consent text with two anchor links. Html parsing above turns the
         * anchors into URLSpans, which are then replaced.
         */
        private static final String YINSI = "请您务必阅读、充分理解“用户协议”和“隐私政策”各条款，我们重视用户的隐私，为了更好服务您，我们可能会收集和使用您的相关信息。你可以在“设置”中查看、变更、删除个人信息并管理你的授权。<br/>你可阅读<a href=\"http://app-portal.example/localget/500.html&title=示例应用用户协议\">《用户协议》</a>和<a href=\"http://app-portal.example/localget/501.html&title=示例应用隐私政策\">《隐私政策》</a>了解详细信息。如你同意，请点击“同意”开始接受我们的服务。";

        /**
         * The default intensity of 1 gives rotation swings of ±3 degrees.
         */
        public static ObjectAnimator tada(View target) {
                return tada(target, 1f);
        }

        /**
         * Builds a 1000 ms animator that changes scale and rotation together but does not start
         * it; the caller must call start().
         */
        public static ObjectAnimator tada(View target, float intensity) {
                // Scale dips to 0.9 over the first 20% (200 ms), grows to 1.1 and holds until 90%,
                // then returns to 1. X and Y use identical keyframes, so the view keeps its aspect
                // ratio.
                PropertyValuesHolder pvhScaleX =
                        PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                                Keyframe.ofFloat(0f, 1f),
                                Keyframe.ofFloat(.1f, .9f),
                                Keyframe.ofFloat(.2f, .9f),
                                Keyframe.ofFloat(.3f, 1.1f),
                                Keyframe.ofFloat(.4f, 1.1f),
                                Keyframe.ofFloat(.5f, 1.1f),
                                Keyframe.ofFloat(.6f, 1.1f),
                                Keyframe.ofFloat(.7f, 1.1f),
                                Keyframe.ofFloat(.8f, 1.1f),
                                Keyframe.ofFloat(.9f, 1.1f),
                                Keyframe.ofFloat(1f, 1f));

                PropertyValuesHolder pvhScaleY =
                        PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                                Keyframe.ofFloat(0f, 1f),
                                Keyframe.ofFloat(.1f, .9f),
                                Keyframe.ofFloat(.2f, .9f),
                                Keyframe.ofFloat(.3f, 1.1f),
                                Keyframe.ofFloat(.4f, 1.1f),
                                Keyframe.ofFloat(.5f, 1.1f),
                                Keyframe.ofFloat(.6f, 1.1f),
                                Keyframe.ofFloat(.7f, 1.1f),
                                Keyframe.ofFloat(.8f, 1.1f),
                                Keyframe.ofFloat(.9f, 1.1f),
                                Keyframe.ofFloat(1f, 1f));

                Property<View, Float> ROTATION = View.ROTATION;
                Keyframe keyframe00 = Keyframe.ofFloat(0f, 0f);
                // Rotation scales with intensity: with 2f it swings between −6 and +6 degrees. The
                // sequence is 0, out, out, in, out, in, out, in, out, in, 0, so after the first
                // dip it alternates every 100 ms.
                float rotationOutx = -3.0f * intensity;
                Keyframe keyframe10 = Keyframe.ofFloat(.1f, rotationOutx);
                Keyframe keyframe20 = Keyframe.ofFloat(.2f, rotationOutx);
                float rotationInx = 3.0f * intensity;
                Keyframe keyframe30 = Keyframe.ofFloat(.3f, rotationInx);
                Keyframe keyframe40 = Keyframe.ofFloat(.4f, rotationOutx);
                Keyframe keyframe50 = Keyframe.ofFloat(.5f, rotationInx);
                Keyframe keyframe60 = Keyframe.ofFloat(.6f, rotationOutx);
                Keyframe keyframe70 = Keyframe.ofFloat(.7f, rotationInx);
                Keyframe keyframe80 = Keyframe.ofFloat(.8f, rotationOutx);
                Keyframe keyframe90 = Keyframe.ofFloat(.9f, rotationInx);
                Keyframe keyframe10f = Keyframe.ofFloat(1f, 0f);
                PropertyValuesHolder pvhRotation =
                        PropertyValuesHolder.ofKeyframe(ROTATION,
                                keyframe00,
                                keyframe10,
                                keyframe20,
                                keyframe30,
                                keyframe40,
                                keyframe50,
                                keyframe60,
                                keyframe70,
                                keyframe80,
                                keyframe90,
                                keyframe10f);

                // All three holders use the same keyframe fractions, so scaling and rotation stay
                // in step on the one target.
                ObjectAnimator animator =
                        ObjectAnimator.ofPropertyValuesHolder(target, pvhScaleX, pvhScaleY, pvhRotation).setDuration(1000);
                return animator;
        }
}

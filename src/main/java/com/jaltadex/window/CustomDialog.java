package com.jaltadex.window;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 由 Builder 构建的弹出窗口（用 showAtLocation 显示）
 */
public class CustomDialog extends PopupWindow {

    protected CustomDialog(Context context) {
        super(context);
    }

    public interface ViewInterface {
        void getChildView(View view, int layoutResId);
    }

    public static class Builder extends BaseBuilder<CustomDialog, Builder> {
        public Builder(Context context) {
            super(context);
        }

        @Override
        protected CustomDialog newDialog(Context context) {
            return new CustomDialog(context);
        }
    }

    public abstract static class BaseBuilder<D extends CustomDialog, B extends BaseBuilder<D, B>> {
        private final Context context;
        private int layoutResId;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int animationStyle;
        private ViewInterface listener;
        private boolean outsideTouchable = true;

        protected BaseBuilder(Context context) {
            this.context = context;
        }

        protected abstract D newDialog(Context context);

        @SuppressWarnings("unchecked")
        private B self() {
            return (B) this;
        }

        public B setView(int layoutResId) {
            this.layoutResId = layoutResId;
            return self();
        }

        public B setWidthAndHeight(int width, int height) {
            this.width = width;
            this.height = height;
            return self();
        }

        public B setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return self();
        }

        public B setViewOnclickListener(ViewInterface listener) {
            this.listener = listener;
            return self();
        }

        public B setOutsideTouchable(boolean touchable) {
            this.outsideTouchable = touchable;
            return self();
        }

        public D create() {
            D dialog = newDialog(context);
            View view = LayoutInflater.from(context).inflate(layoutResId, null);
            dialog.setContentView(view);
            dialog.setWidth(width);
            dialog.setHeight(height);
            if (animationStyle != 0) {
                dialog.setAnimationStyle(animationStyle);
            }
            dialog.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setFocusable(true);
            dialog.setOutsideTouchable(outsideTouchable);
            if (listener != null) {
                listener.getChildView(view, layoutResId);
            }
            return dialog;
        }
    }
}

package com.jaltadex.window;

import android.content.Context;

/**
 * 消息确认弹窗，与 CustomDialog 相同的构建方式
 */
public class MessageConfirmDialog extends CustomDialog {

    private MessageConfirmDialog(Context context) {
        super(context);
    }

    public static class Builder extends BaseBuilder<MessageConfirmDialog, Builder> {
        public Builder(Context context) {
            super(context);
        }

        @Override
        protected MessageConfirmDialog newDialog(Context context) {
            return new MessageConfirmDialog(context);
        }
    }
}

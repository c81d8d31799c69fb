/*
 * Shows a titleless dialog on a transparent window that opens with one phrase drawn at random from
 * a fixed array, and that the user can close only through its dis view. Calling setMessage after
 * construction replaces that random phrase, because both write to the same TextView.
 */
package com.fensazo.mgfy.weight;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.fensazo.mgfy.R;

import java.util.Random;

public class TranslateDialog extends Dialog {
    private TextView message;

    /**
     * The random pick below uses messages.length, so entries can be added or removed freely, but
     * the array must stay non-empty because Random.nextInt(0) throws IllegalArgumentException.
     */
    private String[] messages = {"不知道要干嘛",
            "最爱黏住主人了",
            "干嘛",
            "你瞅啥",
            "好啊",
            "不要摸",
            "我要出去玩",
            "和我玩嘛",
            "好委屈",
            "一点都不好玩",
            "我饿了",
            "好饿啊",
            "要抱抱",
            "我好想生病了",
            "这是个什么东西啊",
            "你是不是不开心啊",
            "我好无聊啊",
            "我鄙视你",
            "我知道你想干嘛",
            "别看着我",
            "算了，陪你玩玩吧",
            "嗨，你好",
            "这是什么？",
            "别再那样做！",
            "过来看看这个！",
            "过来！",
            "太棒了",
            "哎哟！",
            "让我们来玩耍。",
            "这很好玩！",
            "我好痛！",
            "我真的很害怕！",
            "你给我小心点！",
            "退后！",
            "我很不高兴，不要在靠近，否则我会不客气！",
            "我很担心，但是我会保护我自己！",
            "我很害怕。如果你靠过来，我有可能攻击你或者逃跑！",
            "我玩得很高兴！",
            "请给我……",
            "我要……",
            "我放弃了",
            "我很寂寞！",
            "我在这里！",
            "这是我的地盘！",
            "我听到你在那里了！",
            "走吧",
            "我很兴奋！",
            "了不起",
            "快来啊，有麻烦了",
            "你轻一点",
            "不舒服啊，换个地方",
            "我的肚子饿了",
            "我要上厕所",
            "我很想你",
            "我听到外面有奇怪的声音",
            "我需要你的帮助",
            "都听你的",
            "压力好大",
            "我准备好了",
            "好开心",
            "我生气啦",
            "感到不舒服",
            "想要关心",
            "不想待在家",
            "肚子饿了",
            "算了，配合下你吧",
            "你好蠢啊",
            "你离我远点",
            "有什么东西在靠近",
            "我错了",
            "看这！看这！",
            "我想要喝水",
            "前几天看到的狗狗好好看",
            "我知道错了，你能不能不要生气了？",
            "主人赏点吃的。",
            "啊？",
            "你给我小心点！退后",
            "我还可以！继续！",
            "我玩儿的很高兴",
            "走吧！",
            "我觉得被遗弃了",
            "你是不是不喜欢我了",
            "浑身使不上劲",
            "我要出去跑一跑",
            "我想洗澡",
            "身上味道好重啊",
            "再给我喝点水啊",
            "好热啊",
            "好冷啊",
            "主人我不舒服，帮帮我！",
            "主人，我很不自在，可不可以结束正在做的事",
            "你为什么一直盯着我？我觉得好紧张",
            "主人，我不喜欢现在在做的事",
            "主人，我讨厌这个味道！",
            "主人，我觉得你有点可怕，希望你能冷静下来，我等你。"};

    public TranslateDialog(Context context) {
        super(context);
        // A transparent window background lets only the drawn layout show instead of the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // requestWindowFeature must come before setContentView, since Android throws once content
        // has been added and a feature is then requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_translate);
        message = findViewById(R.id.tv_load_message);
        // Disabling outside touches and the back key below leaves this listener as the only user
        // path that closes the dialog.
        findViewById(R.id.dis).setOnClickListener(view -> {
            this.dismiss();
        });
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Field initializers run before the constructor body, so messages is already filled here;
        // nextInt(length) returns 0 to length-1, e.g. 0 to 4 for five entries, so the index is
        // always in range.
        message.setText(messages[new Random().nextInt(messages.length)]);

    }
    /**
     * Returns this so calls chain, e.g. new TranslateDialog(ctx).setMessage(text).show(), and the
     * given text overrides the phrase picked in the constructor.
     */
    public TranslateDialog setMessage(String text) {
        message.setText(text);
        return this;
    }

}

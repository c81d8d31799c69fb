/*
 * Adds no behaviour to MainAdapter, so rows and clicks work exactly as they do there.
 */
package com.fensazo.mgfy.adapter;

import java.util.List;
import java.util.Map;

/**
 * 狗狗翻译页的声音列表，与 MainAdapter 相同。
 */
public class VoiceAdapter extends MainAdapter {

    public VoiceAdapter(int layout, List<Map<String, Object>> data) {
        super(layout, data);
    }
}

/*
 * A BaseBean channel with an editable flag that defaults to true, so the no-argument constructor
 * yields an editable channel.
 */
package com.cytavel.gifttalk.bean;

import android.text.TextUtils;

public class Channel extends BaseBean {
    private boolean editable = true;

    public Channel() {
    }

    public Channel(String channelId, String name, boolean editable) {
        this.id = channelId;
        this.name = name;
        this.editable = editable;
    }

    @Override
    public boolean equals(Object obj) {
        // Two channels are equal when both name and id match, and TextUtils.equals treats two
        // nulls as equal. Other types fall back to BaseBean's equals.
        if (obj instanceof Channel) {
            Channel channel = ((Channel) obj);
            return TextUtils.equals(this.name, channel.getName()) && TextUtils.equals(this.id, channel.getId());
        }
        return super.equals(obj);
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}

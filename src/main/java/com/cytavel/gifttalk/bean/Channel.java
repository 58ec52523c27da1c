package com.cytavel.gifttalk.bean;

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
        if (obj instanceof Channel) {
            Channel channel = ((Channel) obj);
            return this.name == null && channel.getName() == null || this.name.equals(channel.getName())
                    && this.id.equals(channel.getId());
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

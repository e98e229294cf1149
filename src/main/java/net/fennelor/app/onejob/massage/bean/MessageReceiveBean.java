/*
 * Holds a message type string and an int position as a plain mutable pair, with no checks. The
 * position defaults to 0.
 */
package net.fennelor.app.onejob.massage.bean;

public class MessageReceiveBean {

    private String messageType;
    private int position;

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}

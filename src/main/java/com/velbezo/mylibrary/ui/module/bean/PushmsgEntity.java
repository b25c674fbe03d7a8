/*
 * Wraps a single nested Pushmsg that holds a message type and subtype as plain strings; both
 * levels are Serializable, so the whole message can travel as one object.
 */
package com.velbezo.mylibrary.ui.module.bean;

import java.io.Serializable;

public class PushmsgEntity implements Serializable {

    private Pushmsg pushmsg;

    public Pushmsg getPushmsg() {
        return pushmsg;
    }

    public void setPushmsg(Pushmsg pushmsg) {
        this.pushmsg = pushmsg;
    }

    /**
     * Static nested class, so it can be created and deserialized without an outer PushmsgEntity.
     */
    public static class Pushmsg implements Serializable {
        private String msgtype;
        private String subtype;

        public String getMsgtype() {
            return msgtype;
        }

        public void setMsgtype(String msgtype) {
            this.msgtype = msgtype;
        }

        public String getSubtype() {
            return subtype;
        }

        public void setSubtype(String subtype) {
            this.subtype = subtype;
        }
    }
}

/*
 * Pairs one outgoing and one returning set of three text fields and prints both. O2T joins their
 * XEntity text under a [PrepPack] header; if either conversion throws, the trace is printed and an
 * empty string is returned.
 */
package com.by.qiangliao.univ.port;

import com.by.xlib.XEntity;

public class PrepPack {
    public PrepComePack prepComePack = new PrepComePack();
    public PrepBackPack prepBackPack = new PrepBackPack();
    public String O2T() {
        String text = "";
        try {
            text = String.format("[PrepPack]\r\n%s\r\n%s",
                    prepComePack.O2T(),
                    prepBackPack.O2T());
        } catch (Exception e) { e.printStackTrace(); }
        return text;
    }
    /**
     * Non-static inner classes, so creating one needs a PrepPack instance, which the field
     * initializers above provide.
     */
    public class PrepComePack extends XEntity {
        public String PortName = "";
        public String OperUnid = "";
        public String ComeRune = "";
    }
    public class PrepBackPack extends XEntity {
        public String BackFlag = "";
        public String BackMemo = "";
        public String BackRune = "";
    }
}

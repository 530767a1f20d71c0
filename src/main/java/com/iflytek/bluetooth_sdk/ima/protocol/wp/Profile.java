/*
 * Data model for packets of a small byte protocol: a Profile pairs a Header (version, type,
 * sequence, length) with a Payload holding one action string, and the Directive enum turns that
 * string into a constant. The classes only store values; ProfileHelper packs them into bytes and
 * parses them back.
 */
package com.iflytek.bluetooth_sdk.ima.protocol.wp;

public class Profile {

    public Header header;
    public Payload payload;


    public Header getHeader() {
        return header;
    }

    public Payload getPayload() {
        return payload;
    }


    public void setHeader(Header header) {
        this.header = header;
    }

    public void setPayload(Payload payload) {
        this.payload = payload;
    }


    public static class Header{
        /**
         * ProfileHelper.setSyncRecordDataSequence writes this value into the shared sequence
         * counter, so the next header built gets sequence 5003.
         */
        public static final short  SYNC_FLAG = 5003;

        public static final int TYPE_RECORD = 0;//语音数据
        public static final int TYPE_DIRECTIVE = 1;//指令数据

        /**
         * Packed into the high four bits of the first header byte, with type in the low four, so
         * both must stay within 0 to 15.
         */
        public byte version;
        public byte type;
        /**
         * Holds an unsigned 16-bit count in a signed short: sequence 40000 is stored as -25536 and
         * read back with ByteUtil.short2Int.
         */
        public short sequence;
        /**
         * Signed byte: a payload of 200 bytes reads back as -56 unless masked with 0xff.
         */
        public byte length; //length long ,variable attribute.


        public byte getLength() {
            return length;
        }

        public short getSequence() {
            return sequence;
        }

        public byte getType() {
            return type;
        }

        public byte getVersion() {
            return version;
        }


        public void setLength(byte length) {
            this.length = length;
        }

        public void setSequence(short sequence) {
            this.sequence = sequence;
        }

        public void setType(byte type) {
            this.type = type;
        }

        public void setVersion(byte version) {
            this.version = version;
        }
    }

    public static class Payload{
        public String act;

        public String getAct() {
            return act;
        }

        public void setAct(String act) {
            this.act = act;
        }
    }


    /**
     * 根据指令枚举判断
     */
    public enum Directive{
        START_BLE("StartdBle"),
        END_BLE("EndBle"),
        START_SPP("StartSpp"),
        END_SPP("EndSpp"),
        SYNC("Sync"),
        PING("Ping"),
        PONG("Pong"),
        /**
         * The fallback constant that parse returns for any string no other value matches.
         */
        DEFAULT("");

        public  String value;
        Directive(String value){
            this.value = value;
        }

        public String getValue(){
            return value;
        }

        /**
         * Compares the key, case-sensitively, with each constant's value in turn; "Ping" gives
         * PING, while "ping", an unknown string or null all fall through to DEFAULT.
         */
        public static  Directive parse(String key) {
            if (START_BLE.getValue().equals(key)) {
                return START_BLE;
            } else if (END_BLE.getValue().equals(key)){
                return END_BLE;
            } else if (START_SPP.getValue().equals(key)){
                return START_SPP;
            } else if (END_SPP.getValue().equals(key)){
                return END_SPP;
            } else if (SYNC.getValue().equals(key)){
                return SYNC;
            } else if (PING.getValue().equals(key)){
                return PING;
            } else if (PONG.getValue().equals(key)){
                return PONG;
            }else {
                return DEFAULT;
            }
        }
    }

}

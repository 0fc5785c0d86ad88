/*
 * Server reply carrying one device command, as returned by Api.getCommand for a device key: the
 * envelope fields come from BaseBean and the command details sit in the nested Command record.
 */
package com.example.yxhelper.bean;

public class CommandBean extends BaseBean {

    public Command data;

    @Override
    public String toString() {
        return "CommandBean{" +
                "transID='" + transID + '\'' +
                ", code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Static nested, so a Command can be created without an enclosing CommandBean instance.
     */
    public static class Command {

        public int id;
        public String serKey;
        public int command;
        public String filePath;
        public int status;
        public String createTime;
        public String uploadTime;
        /* 自定义内容 */
        public String defineFile;

        /**
         * Leaves out defineFile, so logs show only the other seven fields.
         */
        @Override
        public String toString() {
            return "Command{" +
                    "id=" + id +
                    ", serKey='" + serKey + '\'' +
                    ", commond='" + command + '\'' +
                    ", filePath='" + filePath + '\'' +
                    ", status=" + status +
                    ", createTime='" + createTime + '\'' +
                    ", uploadTime='" + uploadTime + '\'' +
                    '}';
        }
    }
}

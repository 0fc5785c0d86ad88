/*
 * Server reply describing a release version, as returned by Api.getCall for a numeric id: the
 * envelope fields come from BaseBean and the release details sit in the nested Version.
 */
package com.example.yxhelper.bean;

public class VersionBean extends BaseBean{

    public Version data;

    @Override
    public String toString() {
        return "VersionBean{" +
                "transID='" + transID + '\'' +
                ", code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Inner (non-static) class, so each Version instance is tied to an enclosing VersionBean;
     * every field is held as a string.
     */
    public class Version{

        public String hardwareVersion;
        public String version;
        public String versionName;
        public String releaseTime;
        public String path;
        public String instructions;

        @Override
        public String toString() {
            return "VersionBean{" +
                    "hardwareVersion='" + hardwareVersion + '\'' +
                    ", version='" + version + '\'' +
                    ", versionName='" + versionName + '\'' +
                    ", releaseTime='" + releaseTime + '\'' +
                    ", path='" + path + '\'' +
                    ", instructions='" + instructions + '\'' +
                    '}';
        }
    }
}

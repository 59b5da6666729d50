// Stands in for the mobile-ffmpeg library's return codes (com.arthenica.mobileffmpeg.Config).
package com.arthenica.mobileffmpeg;

public class Config {

    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_CANCEL = 255;
}

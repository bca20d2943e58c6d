/*
 * Market file record with getters only and no constructor or setters, so its fields are filled
 * from outside the class. ShareAdapter looks up file_type as a MarketEnum constant name.
 */
package com.cyvidor.xycphonebgcut.Bean.SQL;

/**
 * 市场中共享的外壳文件，由服务器返回
 */
public class FileBean {
    private String file_id;
    private String file_name;
    private String file_detail;
    private String file_type;
    private String file_img;
    private String file_url;
    private int file_down_num;
    private String dev_id;

    public String getFile_id() {
        return file_id;
    }

    public String getFile_detail() {
        return file_detail;
    }

    public String getFile_type() {
        return file_type;
    }

    public String getFile_img() {
        return file_img;
    }

    public String getFile_url() {
        return file_url;
    }

    public int getFile_down_num() {
        return file_down_num;
    }
}

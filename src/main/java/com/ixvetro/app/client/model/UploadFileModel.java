/*
 * Result of the synchronous UploadClent.uploadFile, filled by Gson: a result string plus a nested
 * UploadFileEntity. Only the entity implements Serializable, so it alone can go into a Bundle or
 * Intent as a Serializable extra; the outer model cannot.
 */
package com.ixvetro.app.client.model;

import java.io.Serializable;

/**
 * 订单文件上传结果，userData 原样交给页面
 */
public class UploadFileModel {
    private String result;
    private UploadFileEntity userData;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public UploadFileEntity getUserData() {
        return userData;
    }

    public void setUserData(UploadFileEntity userData) {
        this.userData = userData;
    }

    public static class UploadFileEntity implements Serializable {
        /**
         * An explicit serialVersionUID keeps serialized entities compatible across builds instead
         * of relying on a computed value that changes when members change.
         */
        private static final long serialVersionUID = 1L;
        private String fileName;
        private String newName;
        private String filePath;
        /**
         * A long, so sizes above int range fit; 0 if the reply omits it.
         */
        private long fileSize;
        private String orderDetailId;
        private String overviewid;

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getNewName() {
            return newName;
        }

        public void setNewName(String newName) {
            this.newName = newName;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public long getFileSize() {
            return fileSize;
        }

        public void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }

        public String getOrderDetailId() {
            return orderDetailId;
        }

        public void setOrderDetailId(String orderDetailId) {
            this.orderDetailId = orderDetailId;
        }

        public String getOverviewid() {
            return overviewid;
        }

        public void setOverviewid(String overviewid) {
            this.overviewid = overviewid;
        }
    }
}

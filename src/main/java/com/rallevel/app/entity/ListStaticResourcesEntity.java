/*
 * Describes a list of static resources: a version number for the whole list, a string field named
 * android, and entries that each pair a path with its own update time.
 */
package com.rallevel.app.entity;

import java.util.List;

/**
 * 静态化资源列表
 */
public class ListStaticResourcesEntity {
    /**
     * A primitive long, so it reads 0 when absent.
     */
    private long version;
    private String android;
    private List<ResourcesBean> resources;

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public String getAndroid() {
        return android;
    }

    public void setAndroid(String android) {
        this.android = android;
    }

    public List<ResourcesBean> getResources() {
        return resources;
    }

    public void setResources(List<ResourcesBean> resources) {
        this.resources = resources;
    }

    /**
     * Static nested class, so an entry can be created without an enclosing list object.
     */
    public static class ResourcesBean {
        private String path;
        /**
         * A primitive long, defaulting to 0 when the entry has no update time.
         */
        private long updateAt;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public long getUpdateAt() {
            return updateAt;
        }

        public void setUpdateAt(long updateAt) {
            this.updateAt = updateAt;
        }
    }
}

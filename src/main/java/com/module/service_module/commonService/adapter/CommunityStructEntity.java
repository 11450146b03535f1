/*
 * Holds a community's id and the list of positions one can apply for, each with an id and a name.
 * Both classes are Serializable, so the whole object can be serialized as one.
 */
package com.module.service_module.commonService.adapter;

import java.io.Serializable;
import java.util.List;

/**
 * 社团组织结构（CommunityGetStructure 的回复）：可申请的职位，commid 为社团 id
 */
public class CommunityStructEntity implements Serializable {
    private String commid;
    private List<StructuresBean> structures;

    public String getCommid() {
        return commid;
    }

    /**
     * commid is the only field with a setter, so a caller can attach the id after the structure
     * list has been filled.
     */
    public void setCommid(String commid) {
        this.commid = commid;
    }

    /**
     * Null until filled in; the list itself is returned, not a copy.
     */
    public List<StructuresBean> getStructures() {
        return structures;
    }

    public static class StructuresBean implements Serializable {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}

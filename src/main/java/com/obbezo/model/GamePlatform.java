/*
 * Holds the 0307 platform list; each PlatformBean is a picker option whose shown text is its name,
 * while its id identifies the chosen platform.
 */
package com.obbezo.model;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * 回收平台列表（0307 返回的 data）
 */
public class GamePlatform {

    /**
     * Null until set or filled from the response; there is no empty default.
     */
    private List<PlatformBean> platform;

    public List<PlatformBean> getPlatform() {
        return platform;
    }

    public void setPlatform(List<PlatformBean> platform) {
        this.platform = platform;
    }

    public static class PlatformBean implements IPickerViewData {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String getPickerViewText() {
            return name;
        }
    }
}

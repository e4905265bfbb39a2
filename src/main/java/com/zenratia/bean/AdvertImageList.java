/*
 * Holds a mutable list of AdvertImage items that starts empty; setList replaces the list reference
 * itself.
 */
package com.zenratia.bean;

import java.util.ArrayList;
import java.util.List;

/**
 *轮播一个bean
 */
public class AdvertImageList{
    List<AdvertImage> list=new ArrayList<AdvertImage>();

    public List<AdvertImage> getList() {
        return list;
    }

    public void setList(List<AdvertImage> list) {
        this.list = list;
    }
}

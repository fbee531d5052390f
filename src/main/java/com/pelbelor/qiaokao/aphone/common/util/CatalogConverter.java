package com.pelbelor.qiaokao.aphone.common.util;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.CatalogEntity;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.ContentIndex;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.SubjectFirstItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the server's trees into the expandable rows of the list adapters.
 */
public class CatalogConverter {

    /** Deepest catalog level the catalog rows can show. */
    private static final int MAX_CATALOG_LEVEL = 4;

    /**
     * A catalog tree as rows: each node's row type is its depth (1 to 4, deeper nodes count as 4)
     * and its children become its expandable sub items. Only the top nodes are in the list.
     */
    public static List<MultiItemEntity> convert(List<CatalogEntity> catalogs) {
        List<MultiItemEntity> rows = new ArrayList<>();
        if (catalogs == null) {
            return rows;
        }
        for (CatalogEntity catalog : catalogs) {
            setLevel(catalog, 1);
            rows.add(catalog);
        }
        return rows;
    }

    private static void setLevel(CatalogEntity catalog, int level) {
        catalog.setMyItemType(Math.min(level, MAX_CATALOG_LEVEL));
        if (catalog.children != null && !catalog.children.isEmpty()) {
            for (CatalogEntity child : catalog.children) {
                setLevel(child, level + 1);
            }
            catalog.setSubItems(catalog.children);
        }
    }

    /**
     * Question modules as rows (a module with its parts as sub items); every module that starts
     * on a page (page_code above 0) also adds that page to indices.
     */
    public static List<MultiItemEntity> convertQuestModules(List<SubjectFirstItem> modules, ArrayList<ContentIndex> indices) {
        List<MultiItemEntity> rows = new ArrayList<>();
        if (modules == null) {
            return rows;
        }
        for (SubjectFirstItem module : modules) {
            module.setSubItems(module.part_list);
            if (module.page_code > 0) {
                indices.add(new ContentIndex(module.page_code));
            }
            rows.add(module);
        }
        return rows;
    }
}

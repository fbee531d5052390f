package com.pelbelor.qiaokao.aphone.learn.util;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelbelor.qiaokao.aphone.learn.entity.KnowledgeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a textbook's knowledge tree into the expandable rows of KnowledgeAdapter: a catalog row's
 * type is its depth (1 to 3, deeper catalogs count as 3), a knowledge point's row type is 4, and
 * each node's children become its sub items. In a run of knowledge points the first row has no
 * line above it and the last no line below; catalogs without any knowledge point under them are
 * greyed.
 */
public class KnowledgeCatalogConverter {
    /**
     * Catalogs deeper than the third level share its row type.
     */
    private static final int MAX_CATALOG_LEVEL = KnowledgeEntity.TYPE_THIRD;

    /**
     * The top rows of the tree. lastResId is the knowledge point last studied; the adapter marks
     * it (setCurrentResourceId), so the rows do not depend on it.
     */
    public static List<MultiItemEntity> convert(List<KnowledgeEntity> catalog, int lastResId) {
        List<MultiItemEntity> rows = new ArrayList<>();
        // A null tree gives no rows.
        if (catalog == null) {
            return rows;
        }
        // This sets up the nodes in place. Only the top level is added to the rows; deeper nodes
        // are reached through their sub items.
        prepare(catalog, 1);
        rows.addAll(catalog);
        return rows;
    }

    /** Sets up the nodes of one level; true if any of them is or holds a knowledge point. */
    private static boolean prepare(List<KnowledgeEntity> nodes, int depth) {
        boolean hasKnowledge = false;
        for (int i = 0; i < nodes.size(); i++) {
            KnowledgeEntity node = nodes.get(i);
            if (node.type == KnowledgeEntity.TYPE_KNOWLEDGE) {
                node.setMyItemType(KnowledgeEntity.TYPE_FOURTH);
                // The lines join only neighbouring knowledge points. For [K, K, C, K], the first K
                // has a bottom line, the second a top line, and the last K neither.
                node.showTopLine = i > 0 && nodes.get(i - 1).type == KnowledgeEntity.TYPE_KNOWLEDGE;
                node.showBottomLine = i < nodes.size() - 1 && nodes.get(i + 1).type == KnowledgeEntity.TYPE_KNOWLEDGE;
                hasKnowledge = true;
            } else {
                // depth 1 is the top level. For example, depth 5 gives row type 3.
                node.setMyItemType(Math.min(depth, MAX_CATALOG_LEVEL));
                boolean childKnowledge = false;
                // A catalog with a null or empty child list gets no sub items and is greyed.
                if (node.children_list != null && !node.children_list.isEmpty()) {
                    childKnowledge = prepare(node.children_list, depth + 1);
                    node.setSubItems(node.children_list);
                }
                node.showGray = !childKnowledge;
                // The |= makes any knowledge point anywhere below mark the whole level. So a
                // catalog is greyed only when its entire subtree holds none.
                hasKnowledge |= childKnowledge;
            }
        }
        return hasKnowledge;
    }
}

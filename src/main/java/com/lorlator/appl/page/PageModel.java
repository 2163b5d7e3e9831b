package com.lorlator.appl.page;

import com.google.gson.Gson;
import com.lorlator.appl.page.layout.PageRow;
import com.lorlator.io.Request2;
import com.lorlator.tree.NodeEntry;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An exported page as read from its JSON form: its items, options, menu and layout rows.
 */
public class PageModel {

    /**
     * Gson runs these initializers, so a list left out of the JSON stays empty.
     */
    private List<PageItem> items = new ArrayList<>();
    private List<PageOption> options = new ArrayList<>();
    private List<MenuFeature> menu = new ArrayList<>();
    private List<PageRow> rows = new ArrayList<>();

    /** Reads the model from the request body, in the request's encoding. */
    public static PageModel read(Request2 request) throws IOException {
        try (Reader reader = new InputStreamReader(request.getInputStream(), request.getEncoding())) {
            PageModel model = new Gson().fromJson(reader, PageModel.class);
            // An empty body reads as null and gives an empty model.
            return model == null ? new PageModel() : model;
        }
    }

    public List<PageItem> getItems() {
        return items;
    }

    public List<PageOption> getOptions() {
        return options;
    }

    public List<PageRow> getRows() {
        return rows;
    }

    /** The menu as a tree: entries whose parent id names no other entry are roots. */
    public List<NodeEntry<MenuFeature>> getMenuTree() {
        Map<String, NodeEntry<MenuFeature>> byId = new LinkedHashMap<>();
        for (MenuFeature f : menu) {
            // With a duplicate id the later entry replaces the earlier one.
            byId.put(f.getId(), new NodeEntry<>(f, new ArrayList<>()));
        }
        List<NodeEntry<MenuFeature>> roots = new ArrayList<>();
        for (NodeEntry<MenuFeature> node : byId.values()) {
            NodeEntry<MenuFeature> parent = node.value.getParentId() == null ? null : byId.get(node.value.getParentId());
            // An entry that names itself as parent becomes a root rather than its own child.
            if (parent == null || parent == node) {
                roots.add(node);
            } else {
                parent.children.add(node);
            }
        }
        // Roots and children keep the order of the menu list.
        return roots;
    }
}

package com.lorlator.tx.news;

import com.lorlator.appl.access.AccessRights;
import com.lorlator.appl.article.ArticlePermission;
import com.lorlator.appl.menu.MenuFunction;
import com.lorlator.model.ObjectType;
import com.lorlator.transaction.TransactionContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A request of the news editor: the transaction, the handler its action asks for and the filter of
 * the categories the user may work with.
 */
public final class NewsContext {

    /** Request parameter naming the handler of an action. */
    static final String HANDLER_PARAMETER = "newsAction";

    /**
     * Shared by every request and thread; registering an action again replaces its handler.
     */
    private static final Map<String, NewsHandler> HANDLERS = new ConcurrentHashMap<>();

    private final TransactionContext context;

    public NewsContext(TransactionContext context) {
        this.context = context;
    }

    /** Registers the handler of an action of the news editor. */
    public static void register(String action, NewsHandler handler) {
        HANDLERS.put(action, handler);
    }

    public TransactionContext getTransactionContext() {
        return context;
    }

    /** The handler of the action the request names, or null when it names none. */
    public NewsHandler getHandler() {
        String action = context.getStringParameter(HANDLER_PARAMETER);
        // An unregistered action yields null, as a missing parameter does.
        return action == null ? null : HANDLERS.get(action);
    }

    public CategoryFilter getCategoryFilter() {
        // A new filter on each call, over the access rights the transaction holds then.
        return new CategoryFilter(context.getAccessControl());
    }

    /** Keeps the news categories the user may work with. */
    public static final class CategoryFilter {

        private final AccessRights rights;

        CategoryFilter(AccessRights rights) {
            this.rights = rights;
        }

        /**
         * All categories for a news manager who may edit (for {@link ArticlePermission#EDIT}) or read
         * (for any other permission) news; none for anyone else.
         */
        public List filter(List categories, ArticlePermission permission, ObjectType type) {
            // EDIT needs edit rights on the news manager function; every other permission, null
            // included, needs only read rights.
            boolean allowed = permission == ArticlePermission.EDIT
                    ? rights.canEdit(MenuFunction.NEWS_MANAGER)
                    : rights.canRead(MenuFunction.NEWS_MANAGER);
            // A new list is returned on each allowed call; the refusal is the shared immutable
            // empty list.
            return allowed ? new ArrayList<>(categories) : Collections.emptyList();
        }
    }
}

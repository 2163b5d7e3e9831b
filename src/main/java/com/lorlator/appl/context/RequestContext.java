package com.lorlator.appl.context;

import com.lorlator.core.ContextManager;
import com.lorlator.core.index.IndexManager;
import com.lorlator.core.index.IndexType;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.sql.Connection;

/**
 * The context a catalog edit request runs in: the server it runs on, with the caches and search
 * indexes that must forget what the request deletes.
 */
public class RequestContext {
    private final ContextManager contextManager;

    public RequestContext(ContextManager contextManager) {
        this.contextManager = contextManager;
    }

    /** Forgets the deleted session of the module: the cached module is dropped and read again on its next use. */
    public void deleteSession(Connection connection, String courseCode, String sessionCode) {
        // Outside a running server nothing is evicted. The whole course is evicted by its code,
        // not just the one session.
        if (contextManager != null) {
            contextManager.getCourseCatalog().evict(courseCode);
        }
    }

    /** The server the request runs on; null outside a running server. */
    public Server getServer() {
        // Builds a new wrapper on every call, and callers must handle null.
        return contextManager == null ? null : new Server(contextManager);
    }

    /** The running server, as far as requests see it. */
    public static final class Server {
        public final Indexing indexing;

        Server(ContextManager contextManager) {
            this.indexing = new Indexing(contextManager);
        }
    }

    /** The indexes of the server: of question pools and of catalog documents. */
    public static final class Indexing {
        private final ContextManager contextManager;

        Indexing(ContextManager contextManager) {
            this.contextManager = contextManager;
        }

        public PoolIndex getPoolIndex() {
            // Deleting from the pool index evicts the pool of that serial from the course catalog.
            return serial -> contextManager.getCourseCatalog().evictPool(serial);
        }

        public DocumentIndex getDocumentIndex() {
            return (type, id) -> {
                // When no indexes are set, or there is no manager for the type, the delete does
                // nothing.
                IndexManager<?> manager = contextManager.getIndexes() == null ? null : contextManager.getIndexes().getManager(type);
                if (manager != null) {
                    try {
                        manager.delete(id);
                    } catch (IOException e) {
                        // Wrapped unchecked because DocumentIndex.delete declares no checked
                        // exception.
                        throw new UncheckedIOException(e);
                    }
                }
            };
        }
    }

    /** The question pools the server holds, by serial number. */
    public interface PoolIndex {
        void delete(int serialNo);
    }

    /** The search documents of catalog objects, by index type and object id. */
    public interface DocumentIndex {
        void delete(IndexType type, String id);
    }
}

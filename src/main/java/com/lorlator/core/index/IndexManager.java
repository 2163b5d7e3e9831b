package com.lorlator.core.index;

import com.lorlator.hierarchy.PagedQuery;
import com.lorlator.util.logging.AppLogger;
import com.lorlator.util.logging.LogLevel;

import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.apache.lucene.document.Document;
import org.apache.lucene.facet.taxonomy.SearcherTaxonomyManager;
import org.apache.lucene.facet.taxonomy.directory.DirectoryTaxonomyWriter;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.IndexWriterConfig.OpenMode;
import org.apache.lucene.index.Term;
import org.apache.lucene.store.ByteBuffersDirectory;
import org.apache.lucene.store.Directory;

/**
 * One search index: its directory, the mapper that turns its objects into documents and the searcher manager its
 * searches run on. A rebuild indexes the objects in parallel workers, each into a directory of its own, and merges
 * these into the index.
 *
 * @param <T> the type of the indexed objects
 */
public class IndexManager<T> {

	/** The objects a worker reads from the source at a time. */
	static final int PAGE_SIZE = 500;

	final IndexType type;
	final Class<T> itemType;
	final DocumentMapper<T> mapper;
	final Target target = new Target();
	/**
	 * Workers add their directories from their own threads, hence the synchronized list.
	 */
	private final List<Directory> directories = Collections.synchronizedList(new ArrayList<>());
	private final SearcherTaxonomyManager searcherManager;
	private final Object mapping = new Object();
	private DirectoryTaxonomyWriter taxonomyWriter;
	private PagedQuery<?> lastSource;
	/**
	 * Volatile because workers mark the index dirty from their own threads.
	 */
	private volatile boolean dirty;
	private volatile boolean built;

	/** The directories of the index and of its facet taxonomy. */
	static final class Target {
		private final Directory directory = new ByteBuffersDirectory();
		private final Directory taxonomy = new ByteBuffersDirectory();

		Directory directory() {
			return directory;
		}
	}

	/**
	 * @param mapperFactory creates the mapper of the index, given the index
	 */
	public IndexManager(final IndexType type, final Class<T> itemType,
			final Function<IndexManager<T>, DocumentMapper<T>> mapperFactory) {
		this.type = type;
		this.itemType = itemType;
		// The factory runs before the writers and the searcher manager exist, so a mapper must not
		// use them while it is being created.
		this.mapper = mapperFactory.apply(this);
		try {
			// Opening and closing a writer commits an empty index; the searcher manager cannot
			// open a directory without a commit.
			new IndexWriter(target.directory, new IndexWriterConfig(mapper.createAnalyzer())).close();
			taxonomyWriter = new DirectoryTaxonomyWriter(target.taxonomy);
			// The same holds for the taxonomy.
			taxonomyWriter.commit();
			searcherManager = new SearcherTaxonomyManager(target.directory, target.taxonomy, null);
		} catch (final IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static List<Directory> directories(final IndexManager<?> owner) {
		return owner.directories;
	}

	/** One worker per page of applications, at least one and at most one per processor. */
	static List<IndexWorkerFactory> workers(final IndexManager<?> owner, final Map<?, ?> tokens) {
		// For example, 3 tokens on 8 processors give 3 workers and 20 tokens give 8; an empty map
		// still gives 1.
		final int count = Math.max(1, Math.min(tokens.size(), Runtime.getRuntime().availableProcessors()));
		final List<IndexWorkerFactory> workers = new ArrayList<>();
		for (int part = 0; part < count; part++) {
			workers.add(new IndexWorkerFactory(owner, part, count));
		}
		return workers;
	}

	/** Closes a worker directory once it is merged into the index. */
	static void release(final IndexManager<?> owner, final Directory directory) {
		// It is removed before closing, so a merge no longer sees it even if the close fails.
		owner.directories.remove(directory);
		try {
			directory.close();
		} catch (final IOException e) {
			AppLogger.getInstance().log(LogLevel.ERROR, e.getMessage(), e);
		}
	}

	public IndexType getType() {
		return type;
	}

	public SearcherTaxonomyManager getSearcherManager() {
		return searcherManager;
	}

	/** The document of an object of the index, or of the object of an id; null for an object of another type. */
	Document toDocument(final Connection connection, final Object item) throws IOException {
		// A String that is not itself an indexed object is taken as an id and loaded through the
		// mapper.
		final Object object = item instanceof String && !itemType.isInstance(item) ? mapper.load(connection, (String) item)
				: item;
		if (!itemType.isInstance(object)) {
			return null;
		}
		synchronized (mapping) {
			return mapper.toLuceneDocument(itemType.cast(object), taxonomyWriter);
		}
	}

	public void markDirty() {
		dirty = true;
	}

	public boolean isBuilt() {
		// False before the first rebuild, and from markDirty until a rebuild clears the flag.
		return built && !dirty;
	}

	/** Whether the index is marked dirty or holds no documents. */
	public boolean needsRebuild(final Connection connection) throws IOException {
		if (dirty) {
			return true;
		}
		// Every acquire must be released, or the searcher's reader stays open.
		final SearcherTaxonomyManager.SearcherAndTaxonomy ref = searcherManager.acquire();
		try {
			return ref.searcher.getIndexReader().numDocs() == 0;
		} finally {
			searcherManager.release(ref);
		}
	}

	/**
	 * Indexes the objects of the source: a rebuild replaces the whole index with them, else their documents replace
	 * the documents with the same ids.
	 */
	public synchronized void update(final Connection connection, final PagedQuery<?> source, final boolean rebuild)
			throws IOException {
		if (rebuild) {
			lastSource = source;
			// Cleared before the merge, so a worker that fails during it marks the index dirty
			// again.
			dirty = false;
			new IndexMergeTask(this, connection, source, true, true).run();
			// Stays false if the merge throws.
			built = true;
		} else {
			final List<Document> documents = new ArrayList<>();
			final Collection<Term> ids = new ArrayList<>();
			final int total = source.count();
			// With 1200 objects, pages start at 0, 500 and 1000.
			for (int start = 0; start < total; start += PAGE_SIZE) {
				for (final Object item : source.list(start, PAGE_SIZE, "1")) {
					final Document document = toDocument(connection, item);
					if (document != null) {
						documents.add(document);
						ids.add(new Term(mapper.getIdFieldName(), document.get(mapper.getIdFieldName())));
					}
				}
			}
			try (IndexWriter writer = new IndexWriter(target.directory,
					new IndexWriterConfig(mapper.createAnalyzer()).setOpenMode(OpenMode.CREATE_OR_APPEND))) {
				// Deleting by id first keeps a replaced object from having two documents.
				writer.deleteDocuments(ids.toArray(new Term[0]));
				writer.addDocuments(documents);
			}
		}
		// The commit and refresh make the new documents and their facet labels visible to
		// searches.
		taxonomyWriter.commit();
		searcherManager.maybeRefresh();
	}

	/** Deletes every document; the index needs a rebuild then. */
	public synchronized void clear() throws IOException {
		delete(null);
	}

	/**
	 * Deletes the documents of a learning object (every document for null) and marks the index dirty, so that the
	 * next maintenance rebuilds it.
	 */
	public synchronized void delete(final String learningId) throws IOException {
		try (IndexWriter writer = new IndexWriter(target.directory,
				new IndexWriterConfig(mapper.createAnalyzer()).setOpenMode(OpenMode.CREATE_OR_APPEND))) {
			if (learningId == null) {
				writer.deleteAll();
			} else {
				writer.deleteDocuments(new Term(mapper.getLearningIdFieldName(), learningId));
			}
		}
		// Removing even one learning object leaves the index to be rebuilt.
		dirty = true;
		searcherManager.maybeRefresh();
	}

	/** Rebuilds the index from the source of its last rebuild; an index never built from a source stays as it is. */
	public void rebuild(final Connection connection) throws IOException {
		// An index changed only by non-rebuild updates or deletes has no last source.
		if (lastSource != null) {
			update(connection, lastSource, true);
		}
	}
}

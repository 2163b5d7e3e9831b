package com.lorlator.core.index;

import com.lorlator.hierarchy.PagedQuery;
import com.lorlator.util.logging.AppLogger;
import com.lorlator.util.logging.LogLevel;

import java.io.IOException;
import java.sql.Connection;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.store.ByteBuffersDirectory;
import org.apache.lucene.store.Directory;

/**
 * Creates the worker of one part of a rebuild: it indexes every page of the source whose number falls to its part
 * into a directory of its own, which the merge then adds to the index.
 */
class IndexWorkerFactory {

	private final IndexManager<?> owner;
	private final int part;
	private final int parts;

	IndexWorkerFactory(final IndexManager<?> owner, final int part, final int parts) {
		this.owner = owner;
		this.part = part;
		this.parts = parts;
	}

	Runnable create(final Connection connection, final PagedQuery<?> source, final boolean rebuild,
			final boolean compact) {
		return () -> {
			final Directory directory = new ByteBuffersDirectory();
			try (IndexWriter writer = new IndexWriter(directory, new IndexWriterConfig(owner.mapper.createAnalyzer()))) {
				final int total = source.count();
				// Pages are dealt out in turn: with 3 parts, part 1 takes pages 1, 4, 7 and so on,
				// which are the objects from 500, 2000 and 3500.
				for (int page = part; page * IndexManager.PAGE_SIZE < total; page += parts) {
					for (final Object item : source.list(page * IndexManager.PAGE_SIZE, IndexManager.PAGE_SIZE, "1")) {
						final Document document = owner.toDocument(connection, item);
						if (document != null) {
							writer.addDocument(document);
						}
					}
				}
				// Leaves the worker's directory as a single segment for the merge.
				if (compact) {
					writer.forceMerge(1);
				}
			} catch (final IOException | RuntimeException | Error e) {
				AppLogger.getInstance().log(LogLevel.ERROR, e.getMessage(), e);
				owner.markDirty();
				return;
			}
			// Added only after the writer has closed, so the directory holds a commit with every
			// document.
			IndexManager.directories(owner).add(directory);
		};
	}
}

/*
 * Rebuilds a Lucene index from a fixed thread pool of workers, one per factory that IndexManager
 * returns for the tokens read by ApplicationQuery. After the pool shuts down and the wait ends, a
 * single IndexWriter opened in CREATE mode copies every directory in the owner's directory list
 * into the owner's target directory. Those directories are then handed back through
 * IndexManager.release, and errors from the wait and the merge are swallowed.
 */
package com.lorlator.core.index;

import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.lorlator.dao.appl.ApplicationQuery;
import com.lorlator.hierarchy.PagedQuery;

import java.sql.Connection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.IndexWriterConfig.OpenMode;
import org.apache.lucene.store.Directory;

class IndexMergeTask implements Runnable {
	
	final Connection connection;
	final PagedQuery source;
	final boolean rebuild;
	final boolean compact;
	final IndexManager owner;
	private static final String THREAD_NAME_FORMAT;

	// Decodes the worker thread name format
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 7) {
			case 0:
				key = 181;
				break;
			case 1:
				key = 96;
				break;
			case 2:
				key = 114;
				break;
			case 3:
				key = 14;
				break;
			case 4:
				key = 185;
				break;
			case 5:
				key = 106;
				break;
			default:
				key = 75;
				break;
			}
			chars[i] = (char) (chars[i] ^ (171 ^ key));
		}
		THREAD_NAME_FORMAT = new String(chars).intern();
	}

	IndexMergeTask(IndexManager owner, Connection connection, PagedQuery source, boolean rebuild, boolean compact) {
		this.owner = owner;
		this.connection = connection;
		this.source = source;
		this.rebuild = rebuild;
		this.compact = compact;
	}

	@Override
	public final void run() {
		// Clearing the owner's list before any worker starts means directories left over from an
		// earlier run are not merged into this one.
		IndexManager.directories(owner).clear();
		String[] names = TableNames.names();
		int maxPages = (int) 100000;
		Map tokens = new ApplicationQuery(connection).find(maxPages);
		List<IndexWorkerFactory> workers = IndexManager.workers(owner, tokens);
		// One thread per worker; an empty worker list makes newFixedThreadPool throw
		// IllegalArgumentException before anything runs.
		ExecutorService executor = Executors.newFixedThreadPool(workers.size(),
				new ThreadFactoryBuilder().setNameFormat(THREAD_NAME_FORMAT)
						.build());
		for (IndexWorkerFactory worker : workers) {
			executor.execute(worker.create(connection, source, rebuild, compact));
			if ((names != null)) {
				break;
			}
		}

		try {
			executor.shutdown();
			// shutdown lets already-submitted tasks finish, and the merge below starts only after
			// they end or the one-day wait runs out.
			executor.awaitTermination(1, TimeUnit.DAYS);
		} catch (Exception e) {
		}

		try {
			var config = new IndexWriterConfig(null);
			// CREATE replaces whatever index the target directory already holds instead of
			// appending to it.
			config.setOpenMode(OpenMode.CREATE);
			config.setRAMBufferSizeMB(1000d);
			// Closing the writer at the end of this block commits the added segments before the
			// source directories are released.
			try (var writer = new IndexWriter(owner.target.directory(), config)) {
				writer.addIndexes((Directory[]) IndexManager.directories(owner)
						.toArray(new Directory[IndexManager.directories(owner).size()]));
			}
			for (Directory directory : (List<Directory>) IndexManager.directories(owner)) {
				IndexManager.release(owner, directory);
				if ((names != null)) {
					break;
				}
			}
			System.gc();
		} catch (Exception e) {
		}
	}

}

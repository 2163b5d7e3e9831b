/*
 * Keeps a Lucene search index and its facet taxonomy, each in an on-disk or in-memory directory,
 * and serves searchers over both through one SearcherTaxonomyManager. The constructor opens both
 * directories and commits to them before it builds the manager, because the manager can only open
 * directories that already hold a commit. Each write opens its own IndexWriter, and closing that
 * writer commits the change. The manager is then refreshed so that later acquired searchers see
 * it. The index lifecycle methods in the second half hand off to the application-wide
 * SearchIndexes and do not touch this store's directories.
 */
package com.lorlator.core.index;

import com.lorlator.core.ContextManager;
import com.lorlator.core.Info;
import com.lorlator.hierarchy.IndexKey;
import com.lorlator.hierarchy.PagedQuery;
import com.lorlator.util.logging.AppLogger;
import com.lorlator.util.logging.LogLevel;

import java.io.Closeable;
import java.io.IOException;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Optional;

import org.apache.commons.io.IOUtils;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.facet.taxonomy.SearcherTaxonomyManager;
import org.apache.lucene.facet.taxonomy.directory.DirectoryTaxonomyWriter;
import org.apache.lucene.index.IndexFormatTooOldException;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.IndexWriterConfig.OpenMode;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.SearcherFactory;
import org.apache.lucene.store.AlreadyClosedException;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.store.RAMDirectory;

/**
 * Owns both directories and the searcher manager, and close releases all three; a finalizer also
 * calls close if the store is collected without being closed.
 */
public class IndexStore implements Closeable {

	/**
	 * Directory name that openDirectory treats as a request for an in-memory directory instead of
	 * a folder on disk.
	 */
	public static final String ramDirectoryName;
	/**
	 * Holds the strings produced by the static initializer; decodeString reads them by index.
	 */
	private static final String[] encodedStrings;
	/**
	 * Cache for decodeString, one slot per entry of encodedStrings, filled on first use.
	 */
	private static final String[] decodedStrings;

	static {
		String[] strings = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '$';
		int offset = -1;
		// Splits the packed text into chunks: the first chunk's length is the starting value of
		// chunkLength, and each later length is the character right after the previous chunk. Each
		// chunk is XORed with a key chosen by position modulo 7 and stored in turn.
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			// the first character of a chunk is always decoded
			do {
				int key;
				switch (pos % 7) {
				case 0:
					key = 119;
					break;
				case 1:
					key = 163;
					break;
				case 2:
					key = 214;
					break;
				case 3:
					key = 130;
					break;
				case 4:
					key = 187;
					break;
				case 5:
					key = 188;
					break;
				default:
					key = 93;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (124 ^ key));
				pos++;
			} while (pos < chars.length);
			strings[count++] = new String(chars).intern();
			// Advancing offset past the chunk either reaches the end of the packed text and stops,
			// or lands on the length character of the next chunk.
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			break;
		}
		encodedStrings = strings;
		decodedStrings = new String[3];
		// Runs only after both arrays are assigned, because decodeString reads encodedStrings and
		// writes into decodedStrings.
		ramDirectoryName = decodeString(-5891, -20985);
	}

	/**
	 * The main index always comes from infoDirectoryName. The taxonomy comes from
	 * buildProfileName, so an empty Optional gives it an in-memory directory. A failure to open
	 * the manager is rethrown unchecked, so a store that exists always has a working searcher
	 * manager.
	 */
	public IndexStore(Info info, String infoDirectoryName, Optional<String> buildProfileName,
			SearcherFactory searcherFactory) {
		// Both directories must be open before initIndex, which writes to each of them.
		directory = openDirectory(info, Optional.of(infoDirectoryName));
		taxonomyDirectory = openDirectory(info, buildProfileName);
		initIndex();

		try {
			// Built last, because it opens readers on both directories and needs the commits that
			// initIndex makes.
			searcherManager = new SearcherTaxonomyManager(directory, taxonomyDirectory, searcherFactory);
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Borrows the current searcher from the manager and returns the count of live documents in its
	 * reader, which leaves out deleted ones. The count covers only what the last refresh made
	 * visible.
	 */
	public int countDocuments() throws IOException {
		SearcherTaxonomyManager.SearcherAndTaxonomy ref = null;
		try {
			SearcherTaxonomyManager manager = getSearcherManager();
			ref = manager.acquire();
			return ref.searcher.getIndexReader().numDocs();
		} finally {
			// The release sits in finally, so the searcher goes back even if reading the count
			// throws; ref stays null if acquire itself failed, and then nothing is released.
			if (ref != null) {
				getSearcherManager().release(ref);
			}
		}
	}

	public Directory getDirectory() {
		return this.directory;
	}

	public SearcherTaxonomyManager getSearcherManager() {
		return this.searcherManager;
	}

	/**
	 * Synchronized with the other write methods, so only one IndexWriter is open on the directory
	 * at a time; Lucene's write lock would refuse a second one. Closing the writer at the end of
	 * the try commits the added documents.
	 */
	public synchronized void addDocuments(final Iterable<Document> documents, boolean createIfNotExists,
			final Analyzer analyzer) throws IOException {
		try (IndexWriter indexWriter = openWriter(createIfNotExists, analyzer)) {
			indexWriter.addDocuments(documents);
		} finally {
			// The refresh runs in finally, so it also runs when the write failed. An
			// AlreadyClosedException means the store was closed while the write was running, and
			// it is dropped so that it does not hide the write's own result.
			if (searcherManager != null)
				try {
					searcherManager.maybeRefresh();
				} catch (AlreadyClosedException ex) {
					/* ignored: the searcher manager is already closed */
				}
		}
	}

	/**
	 * Builds a new IndexWriter on the main directory for every call. The caller owns it and must
	 * close it, which commits the changes and frees the directory's write lock.
	 */
	private final IndexWriter openWriter(boolean createIfNotExists, final Analyzer analyzer) throws IOException {
		IndexWriterConfig config;
		config = new IndexWriterConfig(analyzer);
		if (createIfNotExists) {
			config.setOpenMode(OpenMode.CREATE_OR_APPEND);
		} else {
			config.setOpenMode(OpenMode.CREATE_OR_APPEND);
		}
		return new IndexWriter(directory, config);
	}

	/**
	 * Removes every document that matches any of the terms, in one commit. An empty collection
	 * becomes an empty array and deletes nothing, but a commit and a refresh still happen.
	 */
	public final synchronized void deleteTerms(final Collection<Term> terms, final Analyzer analyzer)
			throws IOException {

		try (IndexWriter indexWriter = openWriter(false, analyzer)) {
			indexWriter.deleteDocuments(terms.toArray(new Term[terms.size()]));
		} finally {
			if (searcherManager != null)
				try {
					searcherManager.maybeRefresh();
				} catch (AlreadyClosedException ex) {
					/* ignored: the searcher manager is already closed */
				}
		}
	}

	/**
	 * Removes every document that the query matches, committed when the writer closes. The
	 * searcher manager is then refreshed the same way as after the other writes.
	 */
	public final synchronized void deleteByQuery(Query query, final Analyzer analyzer) throws IOException {

		try (IndexWriter indexWriter = openWriter(false, analyzer)) {
			indexWriter.deleteDocuments(query);
		} finally {
			if (searcherManager != null)
				try {
					searcherManager.maybeRefresh();
				} catch (AlreadyClosedException ex) {
					/* ignored: the searcher manager is already closed */
				}
		}
	}

	/**
	 * The deletes and the adds share one writer and one commit, so a refreshed searcher sees
	 * either the old documents or the new ones, never a state where both are gone. Lucene applies
	 * these term deletes only to documents already in the index, so documents added on the next
	 * line survive even when they carry the same terms.
	 */
	public synchronized void replaceDocuments(Collection<Term> terms, Iterable<Document> documents,
			final Analyzer analyzer) throws IOException {
		try (IndexWriter indexWriter = openWriter(false, analyzer)) {
			indexWriter.deleteDocuments(terms.toArray(new Term[terms.size()]));
			indexWriter.addDocuments(documents);
		} finally {
			if (searcherManager != null)
				try {
					searcherManager.maybeRefresh();
				} catch (AlreadyClosedException ex) {
					/* ignored: the searcher manager is already closed */
				}
		}
	}

	/** The search indexes of the application, which the index methods of the store work on. */
	private static SearchIndexes indexes() {
		// Looked up again on every call, not cached, so these methods always reach whatever
		// SearchIndexes the context currently holds.
		return ContextManager.getInstance().getIndexes();
	}

	public boolean isInitialized() {
		return indexes().isInitialized();
	}

	public IndexManager<?> getManager(IndexType type) {
		return indexes().getManager(type);
	}

	public IndexManager<?> getIndexer(IndexType type) {
		return indexes().getIndexer(type);
	}

	public boolean isBuilt(IndexType type) {
		return indexes().isBuilt(type);
	}

	public void markDirty(IndexType type) throws SQLException {
		indexes().markDirty(type);
	}

	public void rebuild(IndexType type) throws IOException {
		indexes().rebuild(type);
	}

	public void rebuild(IndexType type, Connection connection, PagedQuery<?> query, boolean full) throws SQLException {
		indexes().rebuild(type, connection, query, full);
	}

	public void reindex(IndexType type) {
		indexes().reindex(type);
	}

	public void reindex(IndexType type, Connection connection, PagedQuery<?> query, boolean wait) {
		indexes().reindex(type, connection, query, wait);
	}

	public void clear(IndexType type) throws IOException {
		indexes().clear(type);
	}

	public void update(IndexType type, Connection connection, IndexKey key, boolean wait) {
		indexes().update(type, connection, key, wait);
	}

	public void index(IndexType type, Connection connection, PagedQuery<?> query, boolean wait) {
		indexes().index(type, connection, query, wait);
	}

	/**
	 * Package-private, so only classes in this package can reach the taxonomy directory.
	 */
	Directory getTaxonomyDirectory() {
		return this.taxonomyDirectory;
	}

	/**
	 * An empty Optional, or a name equal to ramDirectoryName, gives a new empty RAMDirectory. Any
	 * other name opens a folder of that name under info.getIndexDirectory(). Both paths must leave
	 * the returned directory to the caller to close. An IOException is rethrown unchecked, which
	 * the constructor lets propagate.
	 */
	private Directory openDirectory(Info info, Optional<String> directoryName) {
		try {
			if (directoryName.isPresent() && !directoryName.get().equals(ramDirectoryName)) {
				return FSDirectory.open(Paths.get(info.getIndexDirectory(), directoryName.get()));
			}
			return new RAMDirectory();
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}

	private void initIndex() {

		Analyzer analyzer = null;
		try {
			// In-memory directories always start empty, so only an on-disk index can be in a
			// format too old to open.
			if (!(directory instanceof RAMDirectory)) {
				IndexWriterConfig config = new IndexWriterConfig(analyzer);
				config.setOpenMode(OpenMode.CREATE_OR_APPEND);
				// Opening a writer is how an existing index is checked. On success it only logs
				// the folder and document count, and closing the writer leaves the index as it
				// was.
				try (IndexWriter indexWriter = new IndexWriter(directory, config)) {
					AppLogger.getInstance().log(() -> describe(indexWriter));
				} catch (IndexFormatTooOldException ex) {
					clearDirectory(directory);
				}
			}

			// Runs for both on-disk and in-memory directories, so that each ends up holding at
			// least one commit.
			commitAll();
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Opening in CREATE_OR_APPEND mode and committing writes an empty first commit to a new
	 * directory and leaves an existing one as it is. The taxonomy writer does the same for the
	 * taxonomy. Both writers close when the try ends, which frees their locks before the searcher
	 * manager opens readers.
	 */
	private void commitAll() throws IOException {
		try (IndexWriter writer = new IndexWriter(directory,
				new IndexWriterConfig(null).setOpenMode(OpenMode.CREATE_OR_APPEND));
				DirectoryTaxonomyWriter taxonomyWriter = new DirectoryTaxonomyWriter(taxonomyDirectory)) {

			writer.commit();
			taxonomyWriter.commit();
		}
	}

	/**
	 * Deletes every file listed in the directory, leaving it as if it were new; the directory
	 * object itself stays open.
	 */
	private void clearDirectory(Directory directory) throws IOException {
		for (String fileName : directory.listAll()) {
			directory.deleteFile(fileName);
		}
	}

	/**
	 * Null only if construction failed, but the writes and close still check for null before they
	 * use it.
	 */
	private final SearcherTaxonomyManager searcherManager;
	/**
	 * directory holds the documents and taxonomyDirectory holds the facet taxonomy; both are
	 * opened once in the constructor and closed in close.
	 */
	private final Directory directory, taxonomyDirectory;

	@Override
	public void close() throws IOException {
		// The manager is closed first because its readers still use both directories; the
		// directories are closed after it.
		try {
			if (searcherManager != null)
				searcherManager.close();
			directory.close();
			taxonomyDirectory.close();
		} finally {
			IOUtils.closeQuietly(searcherManager);
			IOUtils.closeQuietly(directory);
			IOUtils.closeQuietly(taxonomyDirectory);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			this.close();
		} finally {
			super.finalize();
		}
	}

	/**
	 * Builds the log line written when an on-disk index opens: the directory's text form, a stored
	 * separator, then the writer's current document count.
	 */
	private String describe(IndexWriter indexWriter) {
		return directory.toString() + decodeString(-5889, -8892) + indexWriter.getDocStats().numDocs;
	}

	/**
	 * Maps id to a slot in the string arrays and caches the decoded result, so each slot is
	 * decoded at most once and later calls return the same interned string.
	 */
	private static String decodeString(int id, int seed) {
		int index = (id ^ 0xffffe8ff) & 0xffff;
		if (decodedStrings[index] == null) {
			char[] chars = encodedStrings[index].toCharArray();
			int key;
			// The table key is chosen by the low byte of the stored string's first character.
			switch (chars[0] & 0xff) {
			case 0:
				key = 22;
				break;
			case 1:
				key = 122;
				break;
			case 2:
				key = 74;
				break;
			case 3:
				key = 4;
				break;
			case 4:
				key = 18;
				break;
			case 5:
				key = 64;
				break;
			case 6:
				key = 42;
				break;
			case 7:
				key = 83;
				break;
			case 8:
				key = 128;
				break;
			case 9:
				key = 166;
				break;
			case 10:
				key = 133;
				break;
			case 11:
				key = 45;
				break;
			case 12:
				key = 212;
				break;
			case 13:
				key = 178;
				break;
			case 14:
				key = 41;
				break;
			case 15:
				key = 92;
				break;
			case 16:
				key = 84;
				break;
			case 17:
				key = 59;
				break;
			case 18:
				key = 93;
				break;
			case 19:
				key = 233;
				break;
			case 20:
				key = 102;
				break;
			case 21:
				key = 237;
				break;
			case 22:
				key = 53;
				break;
			case 23:
				key = 8;
				break;
			case 24:
				key = 2;
				break;
			case 25:
				key = 20;
				break;
			case 26:
				key = 71;
				break;
			case 27:
				key = 235;
				break;
			case 28:
				key = 188;
				break;
			case 29:
				key = 167;
				break;
			case 30:
				key = 162;
				break;
			case 31:
				key = 194;
				break;
			case 32:
				key = 33;
				break;
			case 33:
				key = 117;
				break;
			case 34:
				key = 176;
				break;
			case 35:
				key = 185;
				break;
			case 36:
				key = 89;
				break;
			case 37:
				key = 147;
				break;
			case 38:
				key = 189;
				break;
			case 39:
				key = 206;
				break;
			case 40:
				key = 23;
				break;
			case 41:
				key = 0;
				break;
			case 42:
				key = 246;
				break;
			case 43:
				key = 99;
				break;
			case 44:
				key = 19;
				break;
			case 45:
				key = 28;
				break;
			case 46:
				key = 222;
				break;
			case 47:
				key = 123;
				break;
			case 48:
				key = 26;
				break;
			case 49:
				key = 226;
				break;
			case 50:
				key = 57;
				break;
			case 51:
				key = 40;
				break;
			case 52:
				key = 249;
				break;
			case 53:
				key = 77;
				break;
			case 54:
				key = 90;
				break;
			case 55:
				key = 82;
				break;
			case 56:
				key = 242;
				break;
			case 57:
				key = 140;
				break;
			case 58:
				key = 88;
				break;
			case 59:
				key = 35;
				break;
			case 60:
				key = 200;
				break;
			case 61:
				key = 232;
				break;
			case 62:
				key = 224;
				break;
			case 63:
				key = 179;
				break;
			case 64:
				key = 129;
				break;
			case 65:
				key = 209;
				break;
			case 66:
				key = 236;
				break;
			case 67:
				key = 215;
				break;
			case 68:
				key = 144;
				break;
			case 69:
				key = 137;
				break;
			case 70:
				key = 219;
				break;
			case 71:
				key = 97;
				break;
			case 72:
				key = 141;
				break;
			case 73:
				key = 231;
				break;
			case 74:
				key = 56;
				break;
			case 75:
				key = 10;
				break;
			case 76:
				key = 27;
				break;
			case 77:
				key = 205;
				break;
			case 78:
				key = 180;
				break;
			case 79:
				key = 238;
				break;
			case 80:
				key = 72;
				break;
			case 81:
				key = 110;
				break;
			case 82:
				key = 146;
				break;
			case 83:
				key = 38;
				break;
			case 84:
				key = 132;
				break;
			case 85:
				key = 80;
				break;
			case 86:
				key = 170;
				break;
			case 87:
				key = 46;
				break;
			case 88:
				key = 34;
				break;
			case 89:
				key = 243;
				break;
			case 90:
				key = 168;
				break;
			case 91:
				key = 245;
				break;
			case 92:
				key = 126;
				break;
			case 93:
				key = 148;
				break;
			case 94:
				key = 54;
				break;
			case 95:
				key = 216;
				break;
			case 96:
				key = 127;
				break;
			case 97:
				key = 101;
				break;
			case 98:
				key = 172;
				break;
			case 99:
				key = 142;
				break;
			case 100:
				key = 138;
				break;
			case 101:
				key = 76;
				break;
			case 102:
				key = 32;
				break;
			case 103:
				key = 11;
				break;
			case 104:
				key = 67;
				break;
			case 105:
				key = 81;
				break;
			case 106:
				key = 157;
				break;
			case 107:
				key = 254;
				break;
			case 108:
				key = 112;
				break;
			case 109:
				key = 66;
				break;
			case 110:
				key = 192;
				break;
			case 111:
				key = 158;
				break;
			case 112:
				key = 113;
				break;
			case 113:
				key = 16;
				break;
			case 114:
				key = 14;
				break;
			case 115:
				key = 248;
				break;
			case 116:
				key = 240;
				break;
			case 117:
				key = 191;
				break;
			case 118:
				key = 124;
				break;
			case 119:
				key = 25;
				break;
			case 120:
				key = 118;
				break;
			case 121:
				key = 159;
				break;
			case 122:
				key = 211;
				break;
			case 123:
				key = 174;
				break;
			case 124:
				key = 208;
				break;
			case 125:
				key = 48;
				break;
			case 126:
				key = 197;
				break;
			case 127:
				key = 255;
				break;
			case 128:
				key = 218;
				break;
			case 129:
				key = 24;
				break;
			case 130:
				key = 173;
				break;
			case 131:
				key = 190;
				break;
			case 132:
				key = 152;
				break;
			case 133:
				key = 177;
				break;
			case 134:
				key = 169;
				break;
			case 135:
				key = 47;
				break;
			case 136:
				key = 87;
				break;
			case 137:
				key = 62;
				break;
			case 138:
				key = 153;
				break;
			case 139:
				key = 75;
				break;
			case 140:
				key = 104;
				break;
			case 141:
				key = 96;
				break;
			case 142:
				key = 253;
				break;
			case 143:
				key = 98;
				break;
			case 144:
				key = 234;
				break;
			case 145:
				key = 37;
				break;
			case 146:
				key = 164;
				break;
			case 147:
				key = 43;
				break;
			case 148:
				key = 221;
				break;
			case 149:
				key = 136;
				break;
			case 150:
				key = 247;
				break;
			case 151:
				key = 150;
				break;
			case 152:
				key = 195;
				break;
			case 153:
				key = 1;
				break;
			case 154:
				key = 134;
				break;
			case 155:
				key = 154;
				break;
			case 156:
				key = 183;
				break;
			case 157:
				key = 227;
				break;
			case 158:
				key = 251;
				break;
			case 159:
				key = 155;
				break;
			case 160:
				key = 50;
				break;
			case 161:
				key = 73;
				break;
			case 162:
				key = 182;
				break;
			case 163:
				key = 9;
				break;
			case 164:
				key = 241;
				break;
			case 165:
				key = 3;
				break;
			case 166:
				key = 239;
				break;
			case 167:
				key = 12;
				break;
			case 168:
				key = 156;
				break;
			case 169:
				key = 91;
				break;
			case 170:
				key = 229;
				break;
			case 171:
				key = 131;
				break;
			case 172:
				key = 223;
				break;
			case 173:
				key = 225;
				break;
			case 174:
				key = 39;
				break;
			case 175:
				key = 100;
				break;
			case 176:
				key = 130;
				break;
			case 177:
				key = 120;
				break;
			case 178:
				key = 31;
				break;
			case 179:
				key = 210;
				break;
			case 180:
				key = 213;
				break;
			case 181:
				key = 107;
				break;
			case 182:
				key = 60;
				break;
			case 183:
				key = 17;
				break;
			case 184:
				key = 21;
				break;
			case 185:
				key = 103;
				break;
			case 186:
				key = 165;
				break;
			case 187:
				key = 111;
				break;
			case 188:
				key = 109;
				break;
			case 189:
				key = 119;
				break;
			case 190:
				key = 252;
				break;
			case 191:
				key = 115;
				break;
			case 192:
				key = 175;
				break;
			case 193:
				key = 61;
				break;
			case 194:
				key = 105;
				break;
			case 195:
				key = 36;
				break;
			case 196:
				key = 69;
				break;
			case 197:
				key = 203;
				break;
			case 198:
				key = 15;
				break;
			case 199:
				key = 29;
				break;
			case 200:
				key = 135;
				break;
			case 201:
				key = 51;
				break;
			case 202:
				key = 214;
				break;
			case 203:
				key = 116;
				break;
			case 204:
				key = 106;
				break;
			case 205:
				key = 121;
				break;
			case 206:
				key = 44;
				break;
			case 207:
				key = 145;
				break;
			case 208:
				key = 250;
				break;
			case 209:
				key = 13;
				break;
			case 210:
				key = 30;
				break;
			case 211:
				key = 171;
				break;
			case 212:
				key = 79;
				break;
			case 213:
				key = 161;
				break;
			case 214:
				key = 55;
				break;
			case 215:
				key = 94;
				break;
			case 216:
				key = 204;
				break;
			case 217:
				key = 95;
				break;
			case 218:
				key = 181;
				break;
			case 219:
				key = 65;
				break;
			case 220:
				key = 6;
				break;
			case 221:
				key = 187;
				break;
			case 222:
				key = 196;
				break;
			case 223:
				key = 5;
				break;
			case 224:
				key = 163;
				break;
			case 225:
				key = 184;
				break;
			case 226:
				key = 220;
				break;
			case 227:
				key = 7;
				break;
			case 228:
				key = 52;
				break;
			case 229:
				key = 78;
				break;
			case 230:
				key = 139;
				break;
			case 231:
				key = 70;
				break;
			case 232:
				key = 199;
				break;
			case 233:
				key = 193;
				break;
			case 234:
				key = 58;
				break;
			case 235:
				key = 244;
				break;
			case 236:
				key = 201;
				break;
			case 237:
				key = 125;
				break;
			case 238:
				key = 108;
				break;
			case 239:
				key = 230;
				break;
			case 240:
				key = 151;
				break;
			case 241:
				key = 160;
				break;
			case 242:
				key = 228;
				break;
			case 243:
				key = 207;
				break;
			case 244:
				key = 143;
				break;
			case 245:
				key = 114;
				break;
			case 246:
				key = 68;
				break;
			case 247:
				key = 186;
				break;
			case 248:
				key = 202;
				break;
			case 249:
				key = 63;
				break;
			case 250:
				key = 49;
				break;
			case 251:
				key = 198;
				break;
			case 252:
				key = 149;
				break;
			case 253:
				key = 86;
				break;
			case 254:
				key = 217;
				break;
			default:
				key = 85;
				break;
			}
			// Each of the two bytes of seed, minus the table key and wrapped into 0 to 255,
			// becomes the starting key for one of two running keys. The even-indexed characters
			// use the low byte and the odd-indexed characters use the high byte.
			int evenKey = (seed & 0xff) - key;
			if (evenKey < 0) {
				evenKey += 256;
			}
			int oddKey = ((seed & 0xffff) >>> 8) - key;
			if (oddKey < 0) {
				oddKey += 256;
			}
			// Each character is XORed with its running key. That key is then rotated right by
			// three bits within eight bits and mixed with the new character, so every character
			// depends on all earlier ones at the same parity.
			for (int i = 0; i < chars.length; i++) {
				if (i % 2 == 0) {
					chars[i] = (char) (chars[i] ^ evenKey);
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
				} else {
					chars[i] = (char) (chars[i] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
				}
			}
			decodedStrings[index] = new String(chars).intern();
		}
		return decodedStrings[index];
	}
}

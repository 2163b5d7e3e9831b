/*
 * Base for persisted objects that also live in a cache. save and delete run the subclass SQL step
 * first and then evict through removeFromCache. The store reference is left out of serialization.
 * The e-signature is taken from the current context whenever an object is built. A static
 * namespace string is read by the other cache classes through getCacheNamespace.
 */
package com.lorlator.appl.cache;

import java.io.Serializable;
import java.sql.Connection;

import com.lorlator.appl.esignature.ESignature;
import com.lorlator.appl.esignature.ESignatureContext;
import com.lorlator.error.AppException2;
import com.lorlator.errors.DuplicateNameException;

public abstract class CachedObject implements Serializable {
	private static final long serialVersionUID = -1541977689115432195L;
	private static String CACHE_NAMESPACE;

	/**
	 * Being transient, this is null after deserialization until something sets it again.
	 */
	protected transient CourseCatalog store;

	@Cached
	protected ESignature esignature = ESignatureContext.current();

	protected CachedObject(CourseCatalog store) {
		this.store = store;
	}

	protected abstract void sqlDelete(Connection connection) throws AppException2;

	protected abstract String primaryKey();

	public abstract void removeFromCache();

	public final void delete(Connection connection) throws AppException2 {
		// If sqlDelete throws, removeFromCache is never reached and the cached copy stays.
		sqlDelete(connection);
		removeFromCache();
	}

	protected abstract void sqlSave(Connection connection, String userFullName) throws DuplicateNameException;

	/**
	 * Saves the current object to persistent storage and {@linkplain #removeFromCache() evicts} it from the cache.
	 *
	 * @param connection   A connection to the database.
	 */
	public final void save(Connection connection, String userFullName) throws DuplicateNameException {
		// Eviction follows the write so that the next read reloads the saved state. A
		// DuplicateNameException leaves the cache untouched.
		sqlSave(connection, userFullName);
		removeFromCache();
	}

	public ESignature getEsignature() {
		return esignature;
	}

	public void setEsignature(ESignature esignature) {
		this.esignature = esignature;
	}

	public static void setCacheNamespace(String namespace) {
		CACHE_NAMESPACE = namespace;
	}

	public static String getCacheNamespace() {
		return CACHE_NAMESPACE;
	}

	static {
		if (CachedObject.getCacheNamespace() != null) {
			com.lorlator.appl.cache.CachedObject.setCacheNamespace("");
		}
	}
}

/*
 * Runs catalog-level operations using the transaction context, connection, session, catalog
 * context, user and loader supplied at construction. Publishing hands the catalog id to the loader
 * with the catalog context's locale. Importing looks up the catalog's course ids and imports each
 * one. The two processing methods look up course ids through different DAOs and pass each id to
 * applyLearningObject.
 */
package com.lorlator.tx.system.datagenerate;

import com.lorlator.appl.Course;
import com.lorlator.appl.AppException;
import com.lorlator.appl.catalog.CatalogQueries;
import com.lorlator.appl.catalog.CatalogLoader;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.dao.appl.ApplicationDao;
import com.lorlator.dao.appl.course.CourseDaos;
import com.lorlator.dao.localized.LearningObjectDescriptor;
import com.lorlator.error.AppException2;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.tx.catalog.SetLearningObject;

import java.sql.Connection;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class CatalogDataGenerator {

	private TransactionContext txContext;
	private Connection connection;
	private ContextManager session;
	private UserSession catalogContext;
	private User2 user;
	private CatalogLoader catalogLoader;

	public CatalogDataGenerator(TransactionContext txContext, Connection connection, ContextManager session, UserSession catalogContext, User2 user, CatalogLoader catalogLoader) {
		this.txContext=txContext;
		this.connection=connection;
		this.session=session;
		this.catalogContext=catalogContext;
		this.user=user;
		this.catalogLoader=catalogLoader;
	}
	
	public void publishCatalog(String catalogId) throws AppException{
		catalogLoader.publishCatalog(session, catalogContext, catalogId, catalogContext.getLocale());
	}

	/**
	 * Returns the number of course ids found, so an empty catalog returns 0 without any import
	 * call; an exception from importCourse stops the loop partway.
	 */
	public int importCatalog(String catalogId) throws AppException2, AppException {
		Collection<String> courseIdList  = CatalogQueries.findCourseIds(connection, catalogId);
		for (String courseId : courseIdList) {
			catalogLoader.importCourse(session, catalogContext, user, courseId);
		}
		return courseIdList.size();
	}

	public void processCourses(String catalogId) {
		List<String> courseIdList  = CourseDaos.findCourseIds(connection, catalogId);
		for (String courseId : courseIdList) {
			applyLearningObject(courseId);
		}
	}

	public int reprocessAndCount(String catalogId) {
		List<String> courseIdList  = ApplicationDao.findCourseIds(connection, catalogId);
		// Reverses the returned list in place so courses are applied from the last id to the
		// first.
		Collections.reverse(courseIdList);
		for (String courseId : courseIdList) {
			applyLearningObject(courseId);
		}
		// Integer division truncates, so 26 ids give 2 and 12 ids give 0.
		return courseIdList.size()/13;
	}

	/**
	 * Loads the course on the shared connection and takes the descriptor for the course's own
	 * default locale. It then runs SetLearningObject with that course and descriptor under the
	 * shared transaction context.
	 */
	private void applyLearningObject(String courseId) {
		Course course = catalogContext.getCourseManager().loadCourse(connection, courseId);
		LearningObjectDescriptor learningObjectDescriptor = course.getLearningObjectDescriptor(course.getDefaultLocale());
		new SetLearningObject().execute("", txContext, course, null, learningObjectDescriptor);
	}
	
}

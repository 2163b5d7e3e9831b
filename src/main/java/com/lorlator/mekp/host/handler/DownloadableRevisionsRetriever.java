/*
 * Lists the content package revisions that can be downloaded and whose content exists in storage.
 * The learning-object retriever supplies identifiers for the feature IDs given at construction,
 * and the BundleWriter looks up revisions for those identifiers. Each (identifier, revision) pair
 * is kept only if the content key built from it is found in the session's storage.
 */
package com.lorlator.mekp.host.handler;

import com.lorlator.tx.instructor.CourseKeys;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.course.BundleWriter;
import com.lorlator.mekp.common.dto.ContentPackageId;
import com.lorlator.store.StorageLocation;
import com.lorlator.util.Pair;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class DownloadableRevisionsRetriever 
{
    private final ContextManager session;
    private final DownloadableLearningObjectsRetriever learningObjectsRetriever;
    private final BundleWriter revisionDao;

    DownloadableRevisionsRetriever(ContextManager session, Connection connection, Set<String> featureIds)
    {
        this.session = session;
        this.revisionDao = new BundleWriter(connection);
        // The feature ID set is turned into an array because the retriever's constructor takes a
        // String[].
        this.learningObjectsRetriever = new DownloadableLearningObjectsRetriever(connection, featureIds.toArray(new String[featureIds.size()]));
    }

    public List<ContentPackageId> getDownloadableRevisions() 
    {
        List<Pair<String, Integer>> revisionsData = new ArrayList<>();
        Collection<String> featureIds = learningObjectsRetriever.getIdentifiers();
        // With null or no identifiers the revision query is skipped, and the method returns an
        // empty list.
        if (featureIds != null && featureIds.size() > 0)
        {
            revisionsData.addAll(revisionDao.findRevisions(featureIds, true));
        }
        
        // Keep only the revisions whose content is present in storage
        List<ContentPackageId> packageIds = new ArrayList<>();
        for (Pair<String, Integer> pkg : revisionsData)
        {
            String bundleKey = CourseKeys.buildKey(pkg.first, pkg.second, null);
            String contentKey = StorageLocation.CONTENT.resolve(session.getBaseUrl(), bundleKey);
            if (session.getStorage().contains(contentKey))
            {
                packageIds.add(new ContentPackageId(pkg.first, pkg.second));
            }
        }
        return packageIds;
    }
}

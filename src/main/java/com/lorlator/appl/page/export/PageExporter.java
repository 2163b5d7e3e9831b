/*
 * Runs a page export by handing an ExportTask, built from this exporter and the incoming request,
 * to a TaskRunner, and records whether that hand-off failed. It also offers write helpers that
 * save page items, options, nested menu nodes and ordered layout rows through a PageDao, filling
 * id maps and lists as they go. Package-level static accessors let other classes in this package
 * read the exporter's fields and create its page record. A static PageContext array, shared by all
 * instances, makes every write loop stop after its first entry while it is non-null.
 */
package com.lorlator.appl.page.export;

import com.lorlator.tx.home.PageRecord;

import com.lorlator.hierarchy.TaskRunner;
import com.lorlator.hierarchy.Clock;
import com.lorlator.tree.NodeEntry;
import com.lorlator.appl.page.PageOption;
import com.lorlator.appl.page.MenuFeature;
import com.lorlator.appl.page.PageItem;
import com.lorlator.appl.page.layout.PageRow;
import com.lorlator.core.SessionContext;
import com.lorlator.dao.appl.answer.DescendantTraversal;
import com.lorlator.dao.appl.page.PageDao;
import com.lorlator.net.Response2;
import com.lorlator.connection.ConnectionState;
import com.lorlator.view.PageContext;
import com.lorlator.io.Request2;
import com.lorlator.io.ConnectionFactoryApi;
import com.lorlator.util.logging.AppLogger;
import com.lorlator.util.logging.LogLevel;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutionException;

public class PageExporter implements ConnectionFactoryApi
{

	private final String name;

	private final String path;

	/**
	 * Not final: it is null when the five-argument constructor is used and can later be replaced
	 * through updateFolder.
	 */
	private String folder;

	private final TaskRunner executor;

	private final SessionContext context;

	private final DescendantTraversal sink;

	/**
	 * Starts true and is cleared only by run on an ExecutionException; nothing resets it, so one
	 * failure stays for the life of the instance.
	 */
	private boolean success = true;

	// while set, the write loops stop after their first entry
	private static PageContext[] pageContexts;

	static
	{
		if (getPageContexts() != null)
		{
			setPageContexts(new PageContext[5]);
		}
	}

	public PageExporter(String name, String path, TaskRunner executor, SessionContext context, DescendantTraversal sink)
	{
		// Delegates with a null folder.
		this(name, path, executor, context, sink, null);
	}

	public PageExporter(String name, String path, TaskRunner executor, SessionContext context,
						DescendantTraversal sink, String folder)
	{
		getPageContexts();
		this.name = name;
		this.path = path;
		this.folder = folder;
		this.executor = executor;
		this.context = context;
		this.sink = sink;
		// The array is static, so setting it here switches every exporter's write loops to
		// first-entry-only, not just this one's.
		if (PageContext.getInstances() != null)
		{
			setPageContexts(new PageContext[1]);
		}
	}

	@Override
	public ConnectionState createGroup()
	{
		// Always returns null.
		return null;
	}

	@Override
	public Response2 run(Request2 request) throws IOException
	{
		try
		{
			// The task receives this exporter so it can reach its fields and write helpers through
			// the static accessors below.
			executor.execute(new ExportTask(this, request), Optional.empty());
		}
		catch (ExecutionException e)
		{
			success = false;

			AppLogger.getLogger().log(LogLevel.ERROR, e.getMessage(), e);

		}

		// Returns null whether or not the submission failed; callers read isSuccess for the
		// outcome.
		return null;
	}

	public boolean isSuccess()
	{
		return success;
	}

	protected void createRecords(PageDao writer, List<PageItem> records)
	{
		PageContext[] contexts = getPageContexts();
		for (PageItem record : records)
		{
			writer.insert(record);
			if (contexts != null)
			{
				break;
			}
		}
	}

	protected void writeOptions(PageDao writer, List<PageOption> options, Map<String, String> map)
	{
		PageContext[] contexts = getPageContexts();
		for (PageOption option : options)
		{
			writer.save(context, option);

			// The map links each option key to the id read from the option after it is saved.
			map.put(option.getKey(), option.getId());
			if (contexts != null)
			{
				break;
			}
		}
	}

	protected void writeNodes(PageDao writer, Collection<NodeEntry<MenuFeature>> nodes,
							  String location, String parentId, Map<String, String> map)
	{
		PageContext[] contexts = getPageContexts();
		for (NodeEntry<MenuFeature> node : nodes)
		{
			// Each node is stamped with the shared location and its parent id before saving, so a
			// parent is always saved before its children.
			MenuFeature menuFeatures = node.menuFeatures;
			menuFeatures.setLocation(location);
			menuFeatures.setParentId(parentId);

			writer.save(context, menuFeatures);

			map.put(menuFeatures.getKey(), menuFeatures.getId());

			Collection<NodeEntry<MenuFeature>> children = node.children;

			// Recursing with this node's id as the parent links the children to it; when the
			// static array is set, each level stops after its first node, so only the chain of
			// first children is written.
			writeNodes(writer, children, location, menuFeatures.getId(), map);
			if (contexts != null)
			{
				break;
			}
		}
	}

	protected void writeRows(PageDao writer, List<PageRow> rows, String location, List<String> rowIds)
	{
		PageContext[] contexts = getPageContexts();
		// Sequence numbers follow list order from 1, so three rows get 1, 2 and 3, and rowIds
		// receives their ids in that same order.
		int sequence = 1;
		for (PageRow row : rows)
		{
			row.setLocation(location);
			row.setSequence(sequence++);

			writer.save(context, row);

			rowIds.add(row.getId());
			if (contexts != null)
			{
				break;
			}
		}
	}

	/**
	 * Builds a record with this exporter's name, the given location and the current Clock time,
	 * saves it, and returns it.
	 */
	private PageRecord createRecord(PageDao writer, String location)
	{
		PageRecord record = new PageRecord();
		record.setName(name);
		record.setLocation(location);
		record.setTimestamp(Clock.now());

		writer.save(context, record);

		return record;
	}

	static String folderOf(PageExporter exporter)
	{
		return exporter.folder;
	}

	static String pathOf(PageExporter exporter)
	{
		return exporter.path;
	}

	static String updateFolder(PageExporter exporter, String folder)
	{
		exporter.folder = folder;
		// Returns the folder it was given.
		return folder;
	}

	static DescendantTraversal sinkOf(PageExporter exporter)
	{
		return exporter.sink;
	}

	static PageRecord createRecordFor(PageExporter exporter, PageDao writer, String location)
	{
		return exporter.createRecord(writer, location);
	}

	public static void setPageContexts(PageContext[] pageContexts)
	{
		PageExporter.pageContexts = pageContexts;
	}

	public static PageContext[] getPageContexts()
	{
		return pageContexts;
	}

}

/*
 * Imports a page whose JSON body is read from the request, using one connection. It computes the
 * page's location under the exporter's path, creates the page record, and then writes the items,
 * options, menu tree and layout rows through a PageDao on that connection.
 */
package com.lorlator.appl.page.export;

import com.lorlator.appl.page.PageModel;
import com.lorlator.dao.appl.page.PageDao;
import com.lorlator.hierarchy.ConnectionTask;
import com.lorlator.io.Request2;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes one exported page (the request body) below the exporter's path, in one connection.
 */
class ExportTask implements ConnectionTask<Void> {

	private final PageExporter exporter;
	private final Request2 request;

	ExportTask(PageExporter exporter, Request2 request) {
		this.exporter = exporter;
		this.request = request;
	}

	@Override
	public Void perform(Connection connection) throws Exception {
		// The body is read here, inside the task, so reading and writing share the task's run. An
		// empty body yields an empty model.
		PageModel model = PageModel.read(request);
		PageDao writer = new PageDao(connection);
		String folder = PageExporter.folderOf(exporter);
		// With path "/site", folder "docs" and name "home", the location is "/site/docs/home";
		// with no folder it is "/site/home".
		String location = PageExporter.pathOf(exporter) + (folder == null ? "" : "/" + folder) + "/" + request.getName();
		PageExporter.createRecordFor(exporter, writer, location);
		exporter.createRecords(writer, model.getItems());
		// The same map is passed to writeOptions and then to writeNodes, so the nodes see whatever
		// the options step put in it.
		Map<String, String> ids = new HashMap<>();
		exporter.writeOptions(writer, model.getOptions(), ids);
		exporter.writeNodes(writer, model.getMenuTree(), location, null, ids);
		exporter.writeRows(writer, model.getRows(), location, new ArrayList<>());
		return null;
	}
}

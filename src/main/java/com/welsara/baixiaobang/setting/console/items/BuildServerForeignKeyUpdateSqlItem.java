/*
 * Builds a SQL script that rewrites foreign-key columns in server tables, then offers the script
 * through a share intent. The constructor fills two lookup maps that translate local table and
 * column names into server names. generateFile walks each registered table config, translates
 * names through those maps, and writes one UPDATE statement for each association that has a mapped
 * parent table and a column. onActionClick runs generateFile inside a LoadingTask and, on success,
 * hands the written file to ACTION_SEND.
 */
package com.welsara.baixiaobang.setting.console.items;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.welsara.baixiaobang.setting.console.ConsoleActivity;
import com.welsara.base.control.LoadingTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.database.config.TableAssociationConfig;
import com.welsara.base.database.config.TableConfig;
import com.welsara.customize.database.DBRegistry;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuildServerForeignKeyUpdateSqlItem extends ConsoleActivity.SimpleActionResultingConsoleItem {

	/**
	 * Keyed by local table name. A table with no entry here produces no SQL at all, because
	 * mapTable(raw) returns null for it.
	 */
	private Map<String, String> TABLE_NAME_MAP = new HashMap<String, String>();
	/**
	 * Keyed by "table.column" using the local table name, e.g. "notes.noteable_id". Only columns
	 * that are renamed on the server need an entry.
	 */
	private Map<String, String> COLUMN_NAME_MAP = new HashMap<String, String>();

	private void mapTable(String raw, String server) {
		TABLE_NAME_MAP.put(raw, server);
	}
	
	private void mapColumn(String table, String raw, String server) {
		COLUMN_NAME_MAP.put(table + '.' + raw, server);
	}
	
	private String mapTable(String raw) {
		return TABLE_NAME_MAP.get(raw);
	}
	
	/**
	 * Falls back to the raw column name when no rename is registered, so a missing entry keeps the
	 * local name in the SQL.
	 */
	private String mapColumn(String table, String raw) {
		String server = COLUMN_NAME_MAP.get(table + '.' + raw);
		return server == null ? raw : server;
	}
	
	/**
	 * Fills both maps once per instance. Only the tables listed here can produce statements, and
	 * only the two notes columns get new names.
	 */
	public BuildServerForeignKeyUpdateSqlItem() {
		mapTable("customer_group", "base_app_group");
		mapTable("customer", "base_app_customer");
		mapTable("customer_group_link", "base_app_customer_group");
		mapTable("customer_data", "base_app_data");
		mapTable("calls", "base_app_call");
		mapTable("msgs", "base_app_message");
		mapTable("notes", "base_app_note");
		mapTable("document", "base_app_document");
		mapTable("agenda", "base_app_agenda");
		mapTable("tasks", "base_app_task");
		mapTable("tags_custom", "base_app_tags_custom");
		mapTable("tags_ref", "base_app_tags_ref");
		mapTable("team", "team_app_team");
		mapTable("team_member_link", "team_app_team_member");
		mapTable("tracking", "team_app_tracking");
		mapTable("user_customer_link", "team_app_user_customer");
		mapTable("task_link", "base_app_task_link");
		mapTable("agenda_link", "base_app_agenda_link");
		mapTable("product", "product_app_product");
		mapTable("product_trading", "product_app_product_trading");
		mapTable("orders", "product_app_orders");
		mapTable("order_payment", "product_app_order_payment");
		mapTable("order_tracking", "product_app_order_tracking");

		mapColumn("notes", "noteable_id", "notable_id");
		mapColumn("notes", "noteable_type", "notable_type_id");
	}

	@Override
	protected void onActionClick() {
		new LoadingTask<Void, File>(mActivity) {
			@Override
			protected File doTask(Void... params) throws Exception {
				return generateFile();
			}

			@Override
			protected void onTaskResult(NormalTask.TaskResult<File> result) {
				super.onTaskResult(result);
				// On success the generated file is shared as a stream of any MIME type. On failure
				// a short toast is shown instead.
				if (result.isSuccess()) {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("*/*");
					intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(result.getResult()));
					mActivity.startActivity(intent);
				} else {
					Toast.makeText(mActivity, "生成文件出错", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

	/**
	 * Writes to the root of external storage, replacing any earlier file of the same name. An
	 * IOException from writing propagates out of doTask.
	 */
	protected File generateFile() throws IOException {
		StringBuffer sb = new StringBuffer();

		Collection<TableConfig> tables = DBRegistry.getTableConfigs();
		for (TableConfig table : tables) {
			List<TableAssociationConfig> associations = table.getAssociatings();
			// A table without associations adds nothing, not even its header line.
			if (associations == null || associations.size() == 0) {
				continue;
			}

			String tableTo = mapTable(table.getTableName());
			if (tableTo == null) {
				continue;
			}

			// A comment line in the SQL that names the server table, placed before that table's
			// statements.
			sb.append(String.format("-------- %s \n", tableTo));

			for (TableAssociationConfig assoc : associations) {
				String tableFrom = mapTable(assoc.getParentTable());
				// Associations whose parent table has no server name, or that have no column, are
				// dropped without output.
				if (tableFrom == null || assoc.getColumn() == null) {
					continue;
				}

				String column = mapColumn(table.getTableName(), assoc.getColumn());
				// The parent key defaults to id when the association names none.
				String parentColumn = assoc.getParentColumn() != null ? assoc.getParentColumn() : "id";
				// Sets the column to the parent row's key, or 0 when no parent matches. The parent
				// row is the one whose gid equals the child's <column>_gid, and <column>_gid is
				// then cleared. The alias is <column>_<parent table>; with column customer_id and
				// parent base_app_customer, the match reads customer_id_base_app_customer.gid =
				// <table>.customer_id_gid. No semicolon is written yet, because more WHERE
				// conditions may follow.
				sb.append(String.format("update %1$s set %2$s = COALESCE((select %2$s_%4$s.%3$s from %4$s %2$s_%4$s where %2$s_%4$s.%5$s = %1$s.%2$s_%5$s), 0), %2$s_%5$s = null \n" +
						"where %2$s_%5$s is not null", tableTo, column, parentColumn, tableFrom, "gid"));

				// For typed associations the WHERE clause is narrowed further. Either the child's
				// type column must equal a column of the matching parent row, or it must equal a
				// fixed type value.
				if (assoc.getTypeColumn() != null) {
					String typeColumn = mapColumn(table.getTableName(), assoc.getTypeColumn());

					if (assoc.getParentTypeColumn() != null) {
						sb.append("\nand exists (\n");
						sb.append(String.format("\tselect 1 from %4$s %2$s_%4$s where %2$s_%4$s.%5$s = %1$s.%2$s_%5$s",
								tableTo, column, parentColumn, tableFrom, "gid"));
						sb.append(" and " + tableTo + "." + typeColumn + " = " + column + "_" + tableFrom + "."
								+ assoc.getParentTypeColumn());
						sb.append("\n)");
					} else if (assoc.getTypeValue() != null) {
						sb.append("\nand " + typeColumn + " = ");
						// Integer values are written unquoted. Strings and any other object are
						// written quoted, using their string form.
						if (assoc.getTypeValue() instanceof Integer) {
							sb.append(String.valueOf(assoc.getTypeValue()));
						} else if (assoc.getTypeValue() instanceof String) {
							sb.append("'" + assoc.getTypeValue() + "'");
						} else {
							sb.append("'" + assoc.getTypeValue().toString() + "'");
						}
					}
				}

				// A free-form condition is appended as-is, wrapped in parentheses, whether or not
				// a type filter was added.
				if (assoc.getTypeCondition() != null) {
					sb.append(" \nand (");
					sb.append(assoc.getTypeCondition());
					sb.append(")");
				}
				
				// Ends the statement after all optional conditions.
				sb.append(";\n");
			}
		}

		File file = new File(Environment.getExternalStorageDirectory(), "bxb_server_pk_update.sql");
		FileWriter fw = new FileWriter(file);
		try {
			fw.write(sb.toString());
		} finally {
			fw.close();
		}

		return file;
	}

	@Override
	protected String getActionName() {
		return "Build Server FK Update SQL";
	}
}

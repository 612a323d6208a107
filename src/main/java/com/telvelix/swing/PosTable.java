package com.telvelix.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;

/**
 * A one-row-at-a-time table (with highlighters) that tells its listener of single and double clicks on a row.
 */
public class PosTable extends JXTable {
	private static final long serialVersionUID = 1L;

	public interface PosTableClickListener {
		void singleClick(int row);

		void doubleClick(int row);
	}

	private PosTableClickListener posTableClickListener;

	public PosTable() {
		this(new javax.swing.table.DefaultTableModel());
	}

	public PosTable(TableModel model) {
		super(model);
		// Only one row can be selected at a time.
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (posTableClickListener == null) {
					return;
				}
				// -1 when the click falls below the last row; listeners receive it unchanged.
				int row = rowAtPoint(e.getPoint());
				// A double click first delivers singleClick on count 1, then doubleClick on count
				// 2. Counts of 3 or more go to singleClick.
				if (e.getClickCount() == 2) {
					posTableClickListener.doubleClick(row);
				}
				else {
					posTableClickListener.singleClick(row);
				}
			}
		});
	}

	public void setPosTableClickListener(PosTableClickListener posTableClickListener) {
		this.posTableClickListener = posTableClickListener;
	}

	/**
	 * The column shown at this place (by index, where JTable's getColumn takes a header).
	 */
	public javax.swing.table.TableColumn getColumn(int viewColumnIndex) {
		return getColumnModel().getColumn(viewColumnIndex);
	}
}

// Stand-in for the BackStage Pilot client: a window with the jobs of bg.home/jobs on the left
// and the ProductView plug-in in the middle, started as Pilot starts its plug-ins.
package com.barco.bg.core.server.ui.pilot2;

import com.barco.bg.core.server.gen.Finder.Finder;
import com.barco.bg.core.server.ui.pilot2.jobs.PL_TJobElement;
import com.dorviza.enterprise.client.pilot.plugins.productview.ProductView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Arrays;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

public class Pilot {
	public static void main(String[] args) {
		SwingUtilities.invokeLater(Pilot::start);
	}

	private static void start() {
		PL_TFrameContext context = new PL_TFrameContext();
		PL_IPlugin plugin = new ProductView();
		plugin.init(context);

		String[] jobs = new File(Finder.getHome(), "jobs").list();
		jobs = jobs == null ? new String[0] : jobs;
		Arrays.sort(jobs);
		JList<String> jobList = new JList<String>(jobs);
		jobList.addListSelectionListener(e -> {
			if (!e.getValueIsAdjusting() && jobList.getSelectedValue() != null)
				context.SelectJob(new PL_TJobElement(jobList.getSelectedValue()));
		});

		JToolBar toolbar = new JToolBar();
		for (Object item : plugin.getToolbarItems())
			toolbar.add((Component) item);

		JMenuBar menus = new JMenuBar();
		JMenu edit = new JMenu("Edit");
		Action selectAll = plugin.GetActionForMenuItem("selectall");
		if (selectAll != null)
			edit.add(selectAll);
		menus.add(edit);
		JMenu view = new JMenu("View");
		for (JMenuItem item : new JMenuItem[] {plugin.getMenuItemSlotViewThumbs(), plugin.getMenuItemSlotViewLargeThumbs(), plugin.getMenuItemSlotViewTable()})
			if (item != null)
				view.add(item);
		menus.add(view);

		JFrame frame = new JFrame("BackStage Pilot (stand-in)");
		frame.setJMenuBar(menus);
		frame.getContentPane().add(toolbar, BorderLayout.NORTH);
		frame.getContentPane().add(new JScrollPane(jobList), BorderLayout.WEST);
		frame.getContentPane().add(plugin.getPanel(), BorderLayout.CENTER);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				plugin.hide();
			}
		});
		frame.setSize(1000, 700);
		frame.setVisible(true);
		plugin.show();
	}
}

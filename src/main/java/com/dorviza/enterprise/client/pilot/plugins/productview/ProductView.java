/*
 * Shows the parts of the current job's project as a thumbnail grid or a table inside a plugin
 * panel, with a CardLayout switching between grid, table, config and message cards. init reads a
 * job web space from the config server and splits it into a repository URL and a job space. show
 * registers the event handler, resolves the job's smart names into that URL and web space, and
 * starts a background UpdateThread through load. loadNoView builds the project Part, starts a
 * session and fills the shared ProductTableModel, and showDataKeepSelection picks the card from
 * the model's state. The static sInstance, set in init, lets listeners reach the view, and
 * getPanel must run before any method that touches cards, iConfig or iMessage.
 */
package com.dorviza.enterprise.client.pilot.plugins.productview;

import com.barco.bg.core.server.Localization.Loc;
import com.barco.bg.core.server.bgtypes.BG_TUserInfo;
import com.barco.bg.core.server.bgtypes.BG_TUtils;
import com.barco.bg.core.server.elm.job.J_TCustomerWrapper;
import com.barco.bg.core.server.elm.job.J_TJobWrapper;
import com.barco.bg.core.server.gen.Finder.Finder;
import com.barco.bg.core.server.templatenames.T_TName;
import com.barco.bg.core.server.ui.Message.Msg;
import com.barco.bg.core.server.ui.general.BGUtilities;
import com.barco.bg.core.server.ui.general.BG_TRepainter;
import com.barco.bg.core.server.ui.general.BG_TSystem;
import com.barco.bg.core.server.ui.general.BG_TTheme;
import com.barco.bg.core.server.ui.general.borders.BG_TBorderFactory;
import com.barco.bg.core.server.ui.pilot2.PL_IFrameContext;
import com.barco.bg.core.server.ui.pilot2.PL_IPlugin;
import com.barco.bg.core.server.ui.pilot2.eb.PL_IHandler;
import com.barco.bg.core.server.ui.pilot2.jobs.PL_TJobElement;
import com.barco.bg.core.server.ui.pilot2.utl.PL_TTName;
import com.barco.bg.core.server.ui.tgf.smarttasks.ST_TicketTableModel;
import com.dorviza.enterprise.WCCaller.WCCaller;
import com.dorviza.enterprise.WCCaller.WCSession;
import com.dorviza.enterprise.backstagebridge.ProxyFactory;
import com.dorviza.enterprise.exception.WCRProjectNotFoundException;
import com.dorviza.enterprise.product.part.BSPart;
import com.dorviza.enterprise.product.part.Part;
import com.dorviza.enterprise.product.part.PartFactory;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class ProductView extends PL_IPlugin {
	/**
	 * Config server key whose value is expected to contain sJobWebSpaceSeparator, so init can
	 * split it into repositoryUrl and jobSpace.
	 */
	private static final String sJobWebSpaceCfsKey = "Resources.PilotPlus.JobWebSpace";
	/**
	 * Text before this separator becomes repositoryUrl and text after it becomes jobSpace.
	 */
	private static final String sJobWebSpaceSeparator = "/projectdetailsdocs.jsp?projectName=";
	private static Logger sLog = Logger.getLogger(ProductView.class.getName());

	// Single instance
	private static ProductView sInstance;
	// Thumbnail size
	private static Integer thumbnailSize = 100;
	// Model loaded with product to display.
	public ProductTableModel model = new ProductTableModel();
	/**
	 * Null until getPanel builds it; destroy sets it back to null so the next getPanel rebuilds
	 * every panel.
	 */
	JPanel mainPanel;

	// Scrollpane embedding the table
	JScrollPane scrollPane;
	// Display mode, grid or table: default to use is in Thumb mode
	private Boolean showGrid = true;
	/**
	 * Holds the raw config value after init, then the resolved web space after resolve; shown as
	 * project name, passed to openProject and used to build the project Part.
	 */
	private String jobWebSpace;
	private String repositoryUrl;
	private String jobSpace;
	/**
	 * user and password are copied from the config panel in resolve and handed to
	 * WCSession.startSession in loadNoView.
	 */
	private String user;
	private String password;
	private ProductHeaderPanel iHeader = null;

	private ProductTablePanel iNodeTable = null;
	private ProductGridPanel iNodeGrid = null;
	private ProductConfigPanel iConfig = null;
	private ProductMessagePanel iMessage = null;
	private PL_IFrameContext iContext;
	/**
	 * Added to the frame context in show and removed in hide.
	 */
	private Handler iHandler = null;
	private ProductActionManager iActions;
	/**
	 * Created lazily; creating it registers getSlotViewListener on the ViewTypeModel singleton, so
	 * the listener is added once per view.
	 */
	private ViewTypePanel iSlotViewPanel = null;
	private SlotViewListener iSlotViewListener = null;
	private JRadioButtonMenuItem iMenuItemSlotViewThumbs = null;
	private JRadioButtonMenuItem iMenuItemSlotViewTable = null;
	private JRadioButtonMenuItem iMenuItemSlotViewLargeThumbs = null;

	/**
	 * Built on the first getToolbarItems call and returned unchanged afterwards.
	 */
	private Object[] iToolbarItems = null;
	// Card layout switching between grid, table, config and message
	private CardLayout cards;
	/**
	 * Holds the cards named "grid", "table", "config" and "message"; updateToolbarItems reads
	 * which card is visible.
	 */
	private JPanel assetPanel;
	// Connection variables
	private static WCCaller handler;
	/**
	 * Environment variable naming the install directory under which the log4j properties file is
	 * looked up.
	 */
	private final static String sBgProgClientEnv = "BG_PROG_FASTSERVERCLTNT_V070";
	/**
	 * Appended to the environment value; if the variable is unset the path starts with "null", the
	 * file open fails and the console fallback is used.
	 */
	private final static String sLog4jPropFileRelPath = "\\dat\\log4j\\log4j_fasttrackClient.properties";

	/**
	 * At most one live thread is bound to the view: load replaces it and hide clears it.
	 */
	private UpdateThread updaterThread;

	static {
		// Runs once when the class loads, so logging is configured before any instance logs.
		initLog4j();
		Loc.addDatabase("wcrview");
	}

	public static ProductView getInstance() {
		return sInstance;
	}

	/**
	 * Only "selectall" maps to an action; every other name yields null.
	 */
	public Action GetActionForMenuItem(String pACName) {
		sLog.debug("getting action: " + pACName);
		if ("selectall".equals(pACName)) {
			return iActions.getAction("selectall");
		} else {
			return null;
		}
	}

	public void dumpFocus() {
		sLog.debug(this.iNodeGrid.isFocusOwner());
	}

	/**
	 * Loads log4j settings from the install directory; any failure switches to a console appender
	 * at debug level when -Dbg.debug=true (any case) and info level otherwise.
	 */
	private static void initLog4j() {
		String bgProgPath = System.getenv(sBgProgClientEnv);
		boolean debugEnabled = "true".equalsIgnoreCase(System.getProperty("bg.debug"));

		File log4jPropFile = null;
		try {
			Properties log4jProp = new Properties();
			log4jPropFile = new File(bgProgPath + ProductView.sLog4jPropFileRelPath);
			// try-with-resources closes the file stream whether or not loading succeeds.
			try (FileInputStream in = new FileInputStream(log4jPropFile)) {
				log4jProp.load(new BufferedInputStream(in));
			}

			PropertyConfigurator.configure(log4jProp);
		} catch (Exception ignored) {
			Properties log4jProp = new Properties();
			log4jProp.setProperty("log4j.rootLogger", debugEnabled ? "debug, stdout" : "info, stdout");
			log4jProp.setProperty("log4j.appender.stdout", "org.apache.log4j.ConsoleAppender");
			log4jProp.setProperty("log4j.appender.stdout.layout", "org.apache.log4j.PatternLayout");
			log4jProp.setProperty("log4j.appender.stdout.layout.ConversionPattern", "%d %-5p [%c{1}] %m%n");
			PropertyConfigurator.configure(log4jProp);

			// A null file marks the fallback path for the log message below.
			log4jPropFile = null;
		}

		if (log4jPropFile != null) {
			sLog.info("Log4J configured from the " + log4jPropFile.getPath() + " configuration file.");
		} else {
			if (!debugEnabled) {
				sLog.info("Log4J configured.");
				sLog.info("Use option -Dbg.debug=true to enable debug messages.");
			} else {
				sLog.info("Log4J configured.");
				sLog.debug("Debug messages enabled.");
			}
		}
	}

	/**
	 * Builds the whole panel tree once; later calls return the same mainPanel.
	 */
	public JPanel getPanel() {
		sLog.info("getting panel");

		if (mainPanel == null) {
			iHeader = new ProductHeaderPanel();
			iConfig = new ProductConfigPanel(model);
			// Thumbnail size, display mode and view type come from the config panel before the
			// grid and table are created.
			thumbnailSize = iConfig.getThumbNailSize();
			showGrid = iConfig.isShowGrid();
			ViewTypeModel.getInstance().setCurrStatusType(iConfig.getViewType());

			iNodeTable = new ProductTablePanel(model);
			iNodeGrid = new ProductGridPanel(model);
			iMessage = new ProductMessagePanel(model);
			iMessage.setMessage("Starting up ...");

			iMessage.setBackground(Color.WHITE);
			iNodeGrid.setBackground(Color.WHITE);

			cards = new CardLayout();
			assetPanel = new JPanel(cards);
			assetPanel.setBackground(Color.WHITE);
			assetPanel.add(iNodeGrid, "grid");
			assetPanel.add(iNodeTable, "table");
			assetPanel.add(iConfig, "config");
			assetPanel.add(iMessage, "message");

			mainPanel = new JPanel(new BorderLayout(0, 0));
			mainPanel.add(this.iHeader, BorderLayout.NORTH);
			mainPanel.add(this.assetPanel, BorderLayout.CENTER);

			// Refresh shortcut is Cmd+R on macOS and F5 elsewhere, active anywhere in the window;
			// the "F5" command string is what F5ActionListener checks.
			ActionListener al = new F5ActionListener();
			KeyStroke ks = null;
			if (BG_TUtils.RunningOnMac()) {
				ks = KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.META_MASK);
			} else {
				ks = KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0);
			}
			assetPanel.registerKeyboardAction(al, "F5", ks, JComponent.WHEN_IN_FOCUSED_WINDOW);

			// Starts on the message card, so updateToolbarItems disables the view-type actions
			// until data is shown.
			cards.show(assetPanel, "message");
			updateToolbarItems();
		}
		return mainPanel;
	}

	/**
	 * Returns null when the config server lookup throws; the error is printed, not propagated.
	 */
	private String loadProperty(String pProperty) {
		// Reading from CFS.
		String jobProperty = null;
		try {
			jobProperty = (String) Finder.getConfigServer().Get(pProperty);
			sLog.debug("found in cfs: " + pProperty + "=" + jobProperty);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return jobProperty;
	}

	/**
	 * Fetches the caller from ProxyFactory on first use and keeps it in a static field shared by
	 * all instances.
	 */
	public WCCaller getCaller() {
		if (handler == null) {
			handler = (WCCaller) ProxyFactory.getHandler();
		}
		return handler;
	}

	/**
	 * Opens the current jobWebSpace; any failure is printed and shown in an error dialog on the
	 * panel's window.
	 */
	public void openProject() {
		try {
			this.getCaller().openProject(this.jobWebSpace);
		} catch (Throwable t) {
			t.printStackTrace();
			Msg.error(BGUtilities.WindowForComponent(getPanel()), t.toString());
		}
	}

	/**
	 * Clears the selection of both the grid and the table.
	 */
	public void resetSelection() {
		// Both are cleared so switching between grid and table does not carry a stale selection.
		iNodeGrid.getSelectionModel().clearSelection();
		iNodeTable.getSelectionModel().clearSelection();
	}

	/**
	 * Returns the selection model of whichever mode showGrid selects.
	 */
	public ListSelectionModel getSelectionModel() {
		if (showGrid) {
			return iNodeGrid.getSelectionModel();
		}
		return iNodeTable.getSelectionModel();
	}

	public Object[] getToolbarItems() {
		if (iToolbarItems == null) {
			ArrayList toolbar = new ArrayList();
			// Slot View actions
			ViewTypePanel vp = this.getSlotViewPanel();
			if (vp != null) {
				List items = Arrays.asList(vp.getToolbarItems());
				toolbar.addAll(items);
			}
			iToolbarItems = new Object[toolbar.size()];
			toolbar.toArray(iToolbarItems);
		}

		return iToolbarItems;
	}

	/**
	 * Menu item shares the ViewTypePanel's action, drops its icon, and starts selected when the
	 * model's current view type is table.
	 */
	public JRadioButtonMenuItem getMenuItemSlotViewTable() {
		if (iMenuItemSlotViewTable == null) {
			iMenuItemSlotViewTable = new JRadioButtonMenuItem(getSlotViewPanel().getActionSlotViewTable());
			iMenuItemSlotViewTable.setIcon(null);
			iMenuItemSlotViewTable.setSelected(ViewTypeModel.getInstance().isSlotViewTable());
		}
		return iMenuItemSlotViewTable;
	}

	public JRadioButtonMenuItem getMenuItemSlotViewThumbs() {
		if (iMenuItemSlotViewThumbs == null) {
			iMenuItemSlotViewThumbs = new JRadioButtonMenuItem(getSlotViewPanel().getActionSlotViewThumbs());
			iMenuItemSlotViewThumbs.setIcon(null);
			iMenuItemSlotViewThumbs.setSelected(ViewTypeModel.getInstance().isSlotViewThumbs());
		}

		return iMenuItemSlotViewThumbs;
	}

	public JRadioButtonMenuItem getMenuItemSlotViewLargeThumbs() {
		if (iMenuItemSlotViewLargeThumbs == null) {
			iMenuItemSlotViewLargeThumbs = new JRadioButtonMenuItem(getSlotViewPanel().getActionSlotViewLargeThumbs());
			iMenuItemSlotViewLargeThumbs.setIcon(null);
			iMenuItemSlotViewLargeThumbs.setSelected(ViewTypeModel.getInstance().isSlotViewLargeThumbs());
		}

		return iMenuItemSlotViewLargeThumbs;
	}

	public SlotViewListener getSlotViewListener() {
		if (iSlotViewListener == null) {
			iSlotViewListener = new SlotViewListener();
		}
		return iSlotViewListener;
	}

	public ViewTypePanel getSlotViewPanel() {
		if (iSlotViewPanel == null) {
			iSlotViewPanel = new ViewTypePanel();
			ViewTypeModel.getInstance().addPropertyChangeListener(this.getSlotViewListener());
		}
		return iSlotViewPanel;
	}

	/**
	 * Initialises the plugin: reads the job web space from CFS, sets up the event handler and the actions.
	 * 
	 * @param pContext
	 *            Interface to context to allow jobs to be setup, loaded and launched.
	 */

	public void init(PL_IFrameContext pContext) {
		// Context is kept for later GetJob calls and listener registration.
		iContext = pContext;
		iHandler = new Handler();

		try {
			jobWebSpace = loadProperty(ProductView.sJobWebSpaceCfsKey);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Split the configured job web space into the repository URL and the job space.
		if (jobWebSpace != null) {
			try {
				// Example: a value of "X" + separator + "Jobs/" gives repositoryUrl "X" and
				// jobSpace "Jobs"; the substring end of length - 1 drops the last character, and
				// the check below removes one more trailing slash.
				int separatorIndex = jobWebSpace.indexOf(ProductView.sJobWebSpaceSeparator);
				// An index of 0 or -1 leaves both fields null, which triggers the fallback below.
				if (separatorIndex > 0) {
					this.repositoryUrl = jobWebSpace.substring(0, separatorIndex);
					jobSpace = jobWebSpace.substring(separatorIndex + ProductView.sJobWebSpaceSeparator.length(), jobWebSpace.length() - 1);
					if (jobSpace.endsWith("/")) {
						jobSpace = jobSpace.substring(0, jobSpace.length() - 1);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Fallback: repository URL from a second config key and a literal job space placeholder.
		if (jobSpace == null) {
			try {
				repositoryUrl = loadProperty("Remote Approval Sites.Instances.WebCenter1.Website");
				jobSpace = "<job/>";
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (jobSpace != null) {
			sLog.debug("jobSpace: " + jobSpace);
		}
		if (repositoryUrl != null) {
			sLog.debug("repositoryUrl: " + repositoryUrl);
		}
		// getInstance returns null until this line runs, and the inner listeners reach the view
		// through it.
		sInstance = this;

		try {
			ProductView.getUserInfo();
		} catch (Throwable t) {
			t.printStackTrace();
		}

		// Built after the fields above are set; the files-view action gets the context's task
		// monitor event consumer.
		iActions = new ProductActionManager(this);
		ProductAction filesViewAction = ((ProductAction) iActions.getAction("openinfilesview"));
		filesViewAction.SetEventConsumer(pContext.GetTaskMonitorEventConsumer());
	}

	/**
	 * @return the user id and the description of the current logon user
	 */
	private static String[] getUserInfo() throws Throwable {
		// Element 0 is the logon user id, element 1 is the toString of the user info.
		BG_TUserInfo bsInfo = Finder.getLogonServer().getCurrentID();
		String[] info = new String[2];
		info[0] = bsInfo.GetUserId();
		info[1] = bsInfo.toString();
		return info;
	}

	/**
	 * Shows the config panel with all configuration parameters.
	 */
	public void showConfig() {
		// Switching cards also disables the view-type actions through updateToolbarItems.
		cards.show(assetPanel, "config");
		updateToolbarItems();
	}

	public void showData() {
		// Clearing first makes showData start with nothing selected, unlike showDataKeepSelection.
		this.resetSelection();
		showDataKeepSelection();
	}

	/**
	 * Shows the loaded data, a message or the config panel depending on the model state, keeping the current selection.
	 */
	public void showDataKeepSelection() {
		// Card choice: no exception and zero rows shows the "no documents" message; rows show grid
		// or table; an exception of exactly WCRProjectNotFoundException shows "no project", since
		// getClass excludes subclasses; any other exception opens config.
		if (model.getException() == null) {
			// message panel when nothing was found
			if (model.getRowCount() == 0) {
				iMessage.setMessage(Loc.translate("ProductView.nodocuments"));
				cards.show(assetPanel, "message");
			} else {
				// The table listens to the model, but the grid is refreshed explicitly and only
				// when it is the visible mode.
				model.fireTableDataChanged();

				if (showGrid) {
					iNodeGrid.updateFromModel();
				}
				cards.show(assetPanel, showGrid ? "grid" : "table");
			}
			iConfig.toConfigWhenEmpty();
		} else {
			if (model.getException().getClass() == WCRProjectNotFoundException.class) {
				iMessage.setMessage(Loc.translate("ProductView.noproject"));
				cards.show(assetPanel, "message");
			} else {
				iConfig.update();
				cards.show(assetPanel, "config");
			}
		}
		updateToolbarItems();
	}

	public void resolve() {
		// Resolves against whatever job the frame context currently holds.
		PL_TJobElement job = (PL_TJobElement) iContext.GetJob();
		resolve(job);
	}

	/**
	 * Resolves the configured repository URL and project space against the smart names of the job.
	 * 
	 * @param pJob
	 */
	public void resolve(PL_TJobElement pJob) {
		// Turns the configured URL and project space templates into concrete values using the
		// job's smart names; a RuntimeException opens the config card instead.
		try {
			String url = iConfig.getRepositoryUrl();
			String space = iConfig.getProjectSpace();
			// No job: shows "no project" and returns before any wrapper is read, leaving
			// repositoryUrl and jobWebSpace as they were.
			if (pJob == null) {
				iMessage.setMessage(Loc.translate("ProductView.noproject"));
				cards.show(assetPanel, "message");
				updateToolbarItems();
				return;
			}
			J_TJobWrapper wrapper = pJob.GetWrapper();

			J_TCustomerWrapper c = pJob.GetCustomerWrapper();
			T_TName smartsTemplateName = PL_TTName.GetFilledJobWebSpaceTName(wrapper);
			smartsTemplateName = ST_TicketTableModel.getSmartNames((String) pJob.GetUniqueID());

			// Customer fields are filled into the template only when the job has a customer
			// wrapper.
			if (c != null)
				c.FillTemplate(smartsTemplateName);
			// Global var repositoryUrl
			repositoryUrl = smartsTemplateName.Resolve(url);
			// Global var jobWebSpace
			jobWebSpace = smartsTemplateName.Resolve(space);
			sLog.debug(space + " -> " + jobWebSpace);
			user = iConfig.getUser();
			password = iConfig.getBase64Password();
		} catch (RuntimeException e) {
			e.printStackTrace();
			this.showConfig();
		}
	}

	public PL_TJobElement loadNoView() {
		// Registers the shared caller with ProxyFactory before any Part is built.
		ProxyFactory.setHandler(getCaller());

		PL_TJobElement job = (PL_TJobElement) iContext.GetJob();

		Part project = null;

		// No job: the header shows "no project selected", config is shown, and the model keeps its
		// previous content.
		if (job == null) {
			project = new Part();
			iHeader.setProjectName(Loc.translate("ProductView.noprojectselected"));
			iHeader.setURL(repositoryUrl);
			cards.show(assetPanel, "config");
			updateToolbarItems();
		} else {
			iHeader.setProjectName(jobWebSpace);
			iHeader.setURL(repositoryUrl);
			project = PartFactory.projectFromBS(jobWebSpace, null, null);
			// Session opens with the credentials resolve copied from the config panel.
			WCSession.startSession(this.repositoryUrl, this.user, this.password);

			try {
				project.setMaxItems(iConfig.getMaxItems());
				project.updateChildren();
			} catch (Throwable t) {
				project.getWC().setException(t);
				t.printStackTrace();
			}
			model.setModel(project);
		}
		return job;
	}

	public void load() {
		sLog.debug("loading");
		sLog.info("info");

		// The previous thread is detached from the view and interrupted before a new one starts.
		if (updaterThread != null) {
			updaterThread.setView(null);
			updaterThread.interrupt();
		}

		updaterThread = new UpdateThread();
		// The new thread inherits the caller's priority; one is subtracted to keep loading below
		// it.
		updaterThread.setPriority(updaterThread.getPriority() - 1);
		updaterThread.setName("Loading from WebCenter");
		updaterThread.setView(this);
		updaterThread.start();
	}

	public void loadKeepSelection() {
		// Loads synchronously so the selection can be normalized once the data is there.
		PL_TJobElement job = loadNoView();
		if (job != null) {
			// Runs after the synchronous load so the grid's selection is normalized against the
			// new rows.
			this.iNodeGrid.normalizeSelection();
			showDataKeepSelection();
		}
	}

	public void show() {
		sLog.debug("showing");
		try {
			// A failure to register is printed and showing continues.
			iContext.AddListener(iHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.getPanel().getParent().setBackground(Color.WHITE);
		// resolve to get the jobWebSpace.
		resolve();
		iMessage.setMessage(Loc.translate("ProductView.loadingjob") + jobWebSpace + "...");
		mainPanel.setVisible(true);
		cards.show(assetPanel, "message");
		// Paints the message right away rather than waiting for a queued repaint.
		iMessage.paint(iMessage.getGraphics());
		// Goes through the static instance, which init set to this view.
		ProductView.getInstance().load();

		sLog.debug("showing done");
		updateToolbarItems();
	}

	public void hide() {
		sLog.debug("hiding");

		// Stops the loader first so it cannot update the view after it is hidden.
		if (updaterThread != null) {
			updaterThread.setView(null);
			updaterThread.interrupt();
			updaterThread = null;
		}

		mainPanel.setVisible(false);
		try {
			iContext.RemoveListener(iHandler);
			// Example: maxCache 50 keeps 50 thumbnails and 100 entries each in the BSPart and Part
			// caches.
			Integer maxCache = iConfig.getMaxCache();
			ThumbPanel.limitCache(maxCache);
			BSPart.limitCache(maxCache * 2);
			Part.limitCache(maxCache * 2);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Outside the try, so the session stops even when cache trimming throws.
		WCSession.stopSession();
	}

	/**
	 * @see com.barco.bg.core.server.ui.pilot2.PL_IPlugin#destroy()
	 */
	public void destroy() {
		// Only mainPanel is dropped; a later getPanel recreates every panel and card.
		mainPanel = null;
	}

	public JPopupMenu getPopup() {
		return iActions.GetPopupMenu();
	}

	public JPopupMenu getConfigPopup() {
		return iActions.getConfigPopup();
	}

	/**
	 * Switches between thumnail and table mode.
	 * 
	 * @param isGrid
	 */
	public void setShowGrid(boolean isGrid) {
		// showData runs later on the event thread, clearing the selection and picking the card for
		// the new mode.
		showGrid = isGrid;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ProductView.getInstance().showData();
			}
		});
		// With a stored exception showData does not refresh the grid, so it is refreshed here when
		// grid mode is chosen.
		if (showGrid && model.getException() != null) {
			iNodeGrid.updateFromModel();
		}
	}

	/**
	 * Shared static thumbnail size, set by getPanel and by SlotViewListener.
	 */
	public static Integer getMaxHeight() {
		return thumbnailSize;
	}

	public PL_TJobElement getJob() {
		return (PL_TJobElement) iContext.GetJob();
	}

	public ProductTableModel getModel() {
		return model;
	}

	public ProductConfigPanel getConfig() {
		return this.iConfig;
	}

	/**
	 * Goes through sInstance, so it fails before the first init.
	 */
	public static ProductConfigPanel getCurrentConfig() {
		return ProductView.getInstance().getConfig();
	}

	private void updateToolbarItems() {
		// Actions are enabled only while the grid or table card is visible.
		boolean enabled = !this.iConfig.isVisible() && !this.iMessage.isVisible();

		ViewTypePanel vp = this.getSlotViewPanel();

		vp.getActionSlotViewThumbs().setEnabled(enabled);
		vp.getActionSlotViewLargeThumbs().setEnabled(enabled);
		vp.getActionSlotViewTable().setEnabled(enabled);
	}

	/**
	 * Header with the project name and a clickable URL label; releasing the mouse on the label
	 * opens the project.
	 */
	private class ProductHeaderPanel extends JPanel {
		private JLabel mProjectName;
		private JLinkLabel mURL;

		public ProductHeaderPanel() {
			mProjectName = new JLabel();
			mURL = new JLinkLabel("", "");
			// macOS gets a dark gradient border, white text and a smaller URL font.
			if (BG_TSystem.MAC_OS_X) {
				this.setOpaque(false);
				this.setBorder(new CompoundBorder(BG_TBorderFactory.createDarkGradientBorder(), new EmptyBorder(2, 10, 2, 10)));
				mProjectName.setForeground(Color.WHITE);
				mURL.setFont(mURL.getFont().deriveFont(10f));
				BG_TRepainter.repaintComponentOnWindowFocusChanges(this);
			} else {
				this.setBorder(new CompoundBorder(BG_TTheme.createTitleBorder(), new EmptyBorder(0, 5, 3, 5)));
			}
			this.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
			this.add(mProjectName);
			this.add(mURL);
			this.mURL.addMouseListener(new MouseHandler());
		}

		public void setProjectName(String pProjectName) {
			mProjectName.setText(pProjectName);
			validate();
		}

		public void setURL(String pURL) {
			mURL.setText(pURL);
			validate();
		}

		private class MouseHandler implements MouseListener {

			public void mouseClicked(MouseEvent e) {
			}

			public void mousePressed(MouseEvent e) {
			}

			public void mouseReleased(MouseEvent e) {
				// use WCcaller to open project through webconnector with local webcenter handler.
				ProductView.getInstance().openProject();
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}
		}
	}

	/**
	 * Reacts to three property names: the view type, "Reload" and "Config", the last two compared
	 * against their translated text.
	 */
	private class SlotViewListener implements PropertyChangeListener {
		/**
		 * 
		 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
		 */
		public void propertyChange(PropertyChangeEvent pEvent) {
			// toolbar type changed
			sLog.debug(Loc.translate("event") + ViewTypeModel.getPropertyName());
			// Example: "SV_LargeThumbs" sets large-thumbs true and thumbnailSize to the config's
			// large height; "SV_Table" leaves thumbnailSize as is and turns grid mode off; an
			// unknown status keeps the normal-thumbs defaults without changing the size.
			if (ViewTypeModel.getPropertyName().equals(pEvent.getPropertyName())) {
				String status = (String) pEvent.getNewValue();
				Boolean visibleTable = false;
				Boolean visibleThumbs = true;
				Boolean visibleLargeThumbs = false;

				Integer prev = ProductView.thumbnailSize;

				if ("SV_Thumbs".equals(status)) {
					// normal thumbnails
					visibleTable = false;
					visibleLargeThumbs = false;
					visibleThumbs = true;
					thumbnailSize = iConfig.getMaxHeight();
				} else {
					if ("SV_LargeThumbs".equals(status)) {
						// large thumbnails
						visibleTable = false;
						visibleLargeThumbs = true;
						visibleThumbs = false;
						thumbnailSize = iConfig.getLargeMaxHeight();
					} else {
						if ("SV_Table".equals(status)) {
							visibleTable = true;
							visibleLargeThumbs = false;
							visibleThumbs = false;
						}
					}
				}

				getMenuItemSlotViewLargeThumbs().setSelected(visibleLargeThumbs);
				getMenuItemSlotViewThumbs().setSelected(visibleThumbs);
				getMenuItemSlotViewTable().setSelected(visibleTable);
				setShowGrid(visibleThumbs || visibleLargeThumbs);

				// If thumbnailSize was replaced, the grid is reset, refilled from the model and
				// relaid out so cells take the new size.
				if (prev != thumbnailSize) {
					iNodeGrid.reset();
					iNodeGrid.updateFromModel();
					iNodeGrid.revalidateScroll();
					iNodeGrid.updateUI();
				}

				iConfig.Change();
			}
			if (Loc.translate("Reload").equals(pEvent.getPropertyName())) {
				// Reload resolves the job first so load uses the current URL and web space.
				resolve();
				load();
			}
			if (Loc.translate("Config").equals(pEvent.getPropertyName())) {
				// Deferred to the event thread so the card switch happens after this event
				// finishes.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						ProductView.getInstance().showConfig();
					}
				});
			}
		}
	}

	/**
	 * Frame-context handler; only "JobSelected" operations are acted on, all others are ignored.
	 */
	class Handler extends PL_IHandler {
		Handler() {
			super(null);
		}

		/**
		 * @param pEventTable
		 */
		Handler(Hashtable pEventTable) {
			super(pEventTable);
		}

		/**
		 * @see com.barco.bg.core.server.ui.pilot2.eb.PL_IHandler#HandleCEEvent(java.util.Hashtable)
		 */
		public void HandleCEEvent(Hashtable pEventTable) {
			String operation = (String) pEventTable.get("Operation");
			if (operation != null && operation.equals("JobSelected")) {
				sLog.debug("HandleCEEvent : " + pEventTable);
				PL_TJobElement jobElement = null;
				if (pEventTable.containsKey("Job")) {
					jobElement = (PL_TJobElement) pEventTable.get("Job");
				}

				// With no job, resolve is skipped and the header shows the previous jobWebSpace
				// and repositoryUrl, but loading still starts.
				if (jobElement == null) {
					sLog.debug(Loc.translate("No job selected"));
				} else {
					resolve();
					sLog.debug("  -  Job Selected: " + jobWebSpace);
				}
				iHeader.setProjectName(jobWebSpace);
				iHeader.setURL(repositoryUrl);
				iMessage.setMessage(Loc.translate("ProductView.loadingjob") + jobWebSpace + "...");
				cards.show(assetPanel, "message");
				updateToolbarItems();
				// Loading is asynchronous, so the message card stays up until the loader changes
				// it.
				load();
				updateToolbarItems();
			}
		}

		/**
		 * @see com.barco.bg.core.server.ui.pilot2.eb.PL_IHandler#HandleEBEvent(java.util.Hashtable)
		 */
		@Override
		public void HandleEBEvent(Hashtable pEventTable) {
		}
	}

	/**
	 * Refresh shortcut handler registered in getPanel.
	 */
	private class F5ActionListener implements ActionListener {
		/**
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent pE) {
			sLog.debug("action performed" + pE.getActionCommand());
			// Resets the thumbnail and status caches, then reloads synchronously on the event
			// thread, keeping the current selection.
			if (pE.getActionCommand() == "F5") {
				ThumbPanel.resetCache();
				BSPart.resetStatusCache();
				loadKeepSelection();
			}
		}
	}
}

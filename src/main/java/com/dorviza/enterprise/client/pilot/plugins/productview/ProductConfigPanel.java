/*
 * Shows and edits the plug-in's connection, paging, cache and thumbnail-size settings, which live
 * in a per-user preferences node shared by every instance of the panel. The constructor lays out
 * one labelled row per setting and fills the fields from the stored values. Apply writes all
 * fields back and asks the view-type model to reload, so the reload reads the new values. The
 * getters read the node directly each time, so they reflect the last apply without any cached
 * copy. Update shows the model's last load error and reloads the fields from storage.
 */
package com.dorviza.enterprise.client.pilot.plugins.productview;

import com.barco.bg.core.server.Localization.Loc;
import com.dorviza.enterprise.exception.WCRException;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import org.apache.log4j.Logger;

/**
 * Settings screen of the plug-in, shown in the "config" card of ProductView. The settings are kept with java.util.prefs.
 */
public class ProductConfigPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private static Logger sLog = Logger.getLogger(ProductConfigPanel.class.getName());
	/**
	 * Keyed by this class's package, so settings persist per user across runs, and any other panel
	 * instance sees the same values.
	 */
	private static final Preferences sPrefs = Preferences.userNodeForPackage(ProductConfigPanel.class);

	private ProductTableModel iModel;
	private JTextField iUrl = new JTextField(30);
	private JTextField iProject = new JTextField(30);
	private JTextField iUser = new JTextField(15);
	private JPasswordField iPassword = new JPasswordField(15);
	private JSpinner iMaxItems = new JSpinner(new SpinnerNumberModel(100, 1, 100, 1));
	private JSpinner iMaxCache = new JSpinner(new SpinnerNumberModel(500, 1, 100000, 50));
	private JSpinner iHeight = new JSpinner(new SpinnerNumberModel(100, 16, 1000, 10));
	private JSpinner iLargeHeight = new JSpinner(new SpinnerNumberModel(200, 16, 1000, 10));
	private JLabel iError = new JLabel(" ");

	public ProductConfigPanel(ProductTableModel pModel) {
		super(new GridBagLayout());
		iModel = pModel;
		setBackground(Color.WHITE);
		iError.setForeground(Color.RED);
		addRow(0, "ProductConfigPanel.url", iUrl);
		addRow(1, "ProductConfigPanel.project", iProject);
		addRow(2, "ProductConfigPanel.user", iUser);
		addRow(3, "ProductConfigPanel.password", iPassword);
		addRow(4, "ProductConfigPanel.maxitems", iMaxItems);
		addRow(5, "ProductConfigPanel.maxcache", iMaxCache);
		addRow(6, "ProductConfigPanel.height", iHeight);
		addRow(7, "ProductConfigPanel.largeheight", iLargeHeight);
		JButton apply = new JButton(Loc.translate("ProductConfigPanel.apply"));
		apply.addActionListener((ActionEvent e) -> apply());
		addRow(8, null, apply);
		addRow(9, null, iError);
		// Runs after the rows exist so each field starts with the stored value, or the getter's
		// default when nothing is stored yet.
		readFields();
		addMouseListener(new ProductMouseListener());
	}

	/**
	 * A null label key leaves column 0 empty, but the component still goes to column 1, so the
	 * button and error label line up under the fields.
	 */
	private void addRow(int pRow, String pLabelKey, JComponent pField) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = pRow;
		c.insets = new Insets(3, 5, 3, 5);
		c.anchor = GridBagConstraints.WEST;
		if (pLabelKey != null)
			add(new JLabel(Loc.translate(pLabelKey) + ":"), c);
		c.gridx = 1;
		add(pField, c);
	}

	private void readFields() {
		iUrl.setText(getRepositoryUrl());
		iProject.setText(getProjectSpace());
		iUser.setText(getUser());
		iPassword.setText(getBase64Password());
		iMaxItems.setValue(getMaxItems());
		iMaxCache.setValue(getMaxCache());
		iHeight.setValue(getMaxHeight());
		iLargeHeight.setValue(getLargeMaxHeight());
	}

	/** Saves the fields and reloads the view with them. */
	private void apply() {
		sPrefs.put("url", iUrl.getText().trim());
		sPrefs.put("project", iProject.getText().trim());
		sPrefs.put("user", iUser.getText().trim());
		// The password is stored Base64-encoded from its UTF-8 bytes and, unlike the text fields,
		// is not trimmed.
		sPrefs.put("password", Base64.getEncoder().encodeToString(new String(iPassword.getPassword()).getBytes(StandardCharsets.UTF_8)));
		sPrefs.putInt("maxitems", (Integer) iMaxItems.getValue());
		sPrefs.putInt("maxcache", (Integer) iMaxCache.getValue());
		sPrefs.putInt("height", (Integer) iHeight.getValue());
		sPrefs.putInt("largeheight", (Integer) iLargeHeight.getValue());
		// A single space rather than an empty string keeps the label's height, so the layout does
		// not shift when an error later appears.
		iError.setText(" ");
		sLog.debug("settings saved");
		// Must come after the writes, since the reload picks up the new settings through this
		// panel's getters.
		ViewTypeModel.getInstance().reload();
	}

	public String getRepositoryUrl() {
		return sPrefs.get("url", "");
	}

	public String getProjectSpace() {
		return sPrefs.get("project", "<job/>");
	}

	public String getUser() {
		return sPrefs.get("user", "admin");
	}

	/** The stored password, decoded for the WebCenter login. */
	public String getBase64Password() {
		// Reverses the encoding done in apply and returns the plain text; with nothing stored, the
		// empty default decodes to an empty string.
		return new String(Base64.getDecoder().decode(sPrefs.get("password", "")), StandardCharsets.UTF_8);
	}

	public Integer getMaxItems() {
		return sPrefs.getInt("maxitems", 100);
	}

	public Integer getMaxCache() {
		return sPrefs.getInt("maxcache", 500);
	}

	public Integer getMaxHeight() {
		return sPrefs.getInt("height", 100);
	}

	public Integer getLargeMaxHeight() {
		return sPrefs.getInt("largeheight", 200);
	}

	public String getViewType() {
		return sPrefs.get("viewtype", ViewTypeModel.sSlotViewThumbs);
	}

	public boolean isShowGrid() {
		// True for every view type except the table one, including the default thumbnail type.
		return !ViewTypeModel.sSlotViewTable.equals(getViewType());
	}

	public Integer getThumbNailSize() {
		// For example, with the large-thumbnail type and default settings this gives 200; any
		// other type gives the normal height of 100.
		return ViewTypeModel.sSlotViewLargeThumbs.equals(getViewType()) ? getLargeMaxHeight() : getMaxHeight();
	}

	/** Saves the current view type for the next start. */
	public void Change() {
		sPrefs.put("viewtype", ViewTypeModel.getInstance().getCurrStatusType());
	}

	/** Shows the error of the last load. */
	public void update() {
		Throwable t = iModel.getException();
		String message = null;
		// The exception's own message is preferred; if it is null, the code falls back to
		// getMessage, then toString, and with no exception it shows a blank.
		if (t instanceof WCRException)
			message = ((WCRException) t).getWCRMessage();
		if (message == null && t != null)
			message = t.getMessage() != null ? t.getMessage() : t.toString();
		iError.setText(message == null ? " " : message);
		// Resets every field to its stored value, discarding edits that were never applied.
		readFields();
	}

	/** Shows the config card when no WebCenter URL is set. */
	public void toConfigWhenEmpty() {
		// An unset URL reads as the empty default, which is treated as not yet configured.
		if (getRepositoryUrl().length() == 0)
			ViewTypeModel.getInstance().showConfig();
	}
}

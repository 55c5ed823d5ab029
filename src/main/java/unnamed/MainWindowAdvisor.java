/*
 * Window advisor that sets up the main workbench window: its size and visible bars, a custom
 * toolbar above the page composite, and an optional system tray icon. The workbench calls
 * preWindowOpen, then createWindowContents, then postWindowOpen, so the toolbar exists before the
 * tray is set up. The newest advisor is reachable through a static instance. dispose releases the
 * tray image and item.
 */
package unnamed;

import com.fensalix.bfolders.eclipse.Activator;
import com.fensalix.bfolders.eclipse.Application;
import com.fensalix.bfolders.eclipse.view.ToolbarComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.TrayItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * The B-Folders application window advisor
 */
public class MainWindowAdvisor extends WorkbenchWindowAdvisor {
    private Image trayImage;
    private TrayItem trayItem;
    /**
     * Set by the constructor, so getInstance returns the most recently created advisor, or null
     * before any is created.
     */
    private static MainWindowAdvisor instance;

    /**
     * Custom toolbar shown above the page composite
     */
    private ToolbarComposite toolbar;

    /**
     * Constructor
     * 
     * @param configurer
     *            workbench configurer
     */
    public MainWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
        super(configurer);
        instance = this;
    }

    public ToolbarComposite getToolbar() {
        return toolbar;
    }

    public static MainWindowAdvisor getInstance() {
        return instance;
    }

    /**
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.application.WorkbenchWindowAdvisor#createActionBarAdvisor(org.eclipse.ui.application.IActionBarConfigurer)
     */
    public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
        return new WorkbenchActionBarAdvisor(configurer);
    }

    /**
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.application.WorkbenchWindowAdvisor#preWindowOpen()
     */
    public void preWindowOpen() {
        IWorkbenchWindowConfigurer configurer = getWindowConfigurer();

        // The cool bar is turned off here, and createWindowContents draws its own toolbar instead.
        configurer.setInitialSize(new Point(1200, 800));
        configurer.setShowCoolBar(false);
        configurer.setShowMenuBar(true);
        configurer.setShowStatusLine(true);
    }

    /**
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.application.WorkbenchWindowAdvisor#postWindowOpen()
     */
    @Override
    public void postWindowOpen() {
        super.postWindowOpen();

        IWorkbenchWindow window = getWindowConfigurer().getWindow();

        AppSettings settings = AppSettings.getInstance2();
        // If the setting is off or the display has no system tray, no tray item or listener is
        // made.
        if (settings.shouldUseSysTray()) {
            trayItem = createTrayItem(window);
            if (trayItem != null) {
                // Default selection on the tray item goes to TrayOpenListener; MenuDetect, added
                // next, opens the context menu.
                trayItem.addListener(SWT.DefaultSelection, new TrayOpenListener(this));
                addTrayListener(window);
            }
        }
    }

    private void addTrayListener(final IWorkbenchWindow window) {
        trayItem.addListener(SWT.MenuDetect, new TrayMenuListener(this, window));
    }

    void handleTrayAction(final IWorkbenchWindow window) {
        if (Application.isCocoa)
            throw new Error();
        EclipseApplication.getInstance().hideToTray();
    }

    private TrayItem createTrayItem(IWorkbenchWindow window) {
        Tray tray = window.getShell().getDisplay().getSystemTray();
        // getSystemTray returns null on platforms without a tray; the caller checks for this null.
        if (tray == null)
            return null;

        TrayItem trayItem = new TrayItem(tray, SWT.NONE);

        trayImage = Activator.getImageDescriptor("icons/breafcase16.png").createImage();
        trayItem.setImage(trayImage);
        trayItem.setToolTipText("B-Folders");

        return trayItem;
    }

    /**
     * Disposes all images used by the advisor
     */
    @Override
    public void dispose() {
        // trayImage is only set inside createTrayItem, whose result is stored in trayItem, so a
        // non-null image means the item exists as well.
        if (trayImage != null) {
            trayImage.dispose();
            trayItem.dispose();
        }
        super.dispose();
    }

    /**
     * Overriden to create a custom toolbar (see above)
     */
    @Override
    public void createWindowContents(Shell shell) {
        IWorkbenchWindowConfigurer configurer = getWindowConfigurer();

        // The cool bar is still created but hidden, so the configurer's control exists while only
        // the custom toolbar shows.
        configurer.createCoolBarControl(shell).setVisible(false);

        Menu menuBar = configurer.createMenuBar();
        shell.setMenuBar(menuBar);

        // Replace default toolbar window composite with own
        GridLayout gl = new GridLayout();
        // Zero spacing and margins in this single-column layout let the toolbar sit flush against
        // the page composite.
        gl.verticalSpacing = 0;
        gl.marginHeight = 0;
        gl.marginWidth = 0;
        shell.setLayout(gl);

        GridData gd;

        // Ok. Our stuff goes here.
        gd = new GridData(SWT.FILL, SWT.FILL, true, false);
        // The toolbar stretches horizontally but not vertically, so it keeps its natural height
        // and the page below takes the rest.
        toolbar = new ToolbarComposite(shell, SWT.NONE);
        toolbar.setLayoutData(gd);
        toolbar.fillToolBar();

        // Created after the toolbar, so it becomes the second grid row, and it grabs the extra
        // space in both directions.
        Control contents = configurer.createPageComposite(shell);
        GridData data = new GridData();
        data.grabExcessHorizontalSpace = true;
        data.horizontalAlignment = SWT.FILL;
        data.grabExcessVerticalSpace = true;
        data.verticalAlignment = SWT.FILL;
        contents.setLayoutData(data);

        // Forces a layout pass so the replaced layout takes effect right away.
        configurer.getWindow().getShell().layout(true);
    }
}

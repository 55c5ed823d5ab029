/*
 * When run, closes the given shell and then disposes it.
 */
package unnamed;

import org.eclipse.swt.widgets.Shell;

class ShellDisposer implements Runnable
{
	private final Shell shell;

	ShellDisposer(Shell shell)
	{
		this.shell = shell;
	}

	public void run()
	{
		shell.close();
		shell.dispose();
	}
}

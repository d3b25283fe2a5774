package com.renvovio.CF.brushwork.management;

import com.renvovio.CF.AdsConfigKeys;
import com.renvovio.CF.util.PackageUtil;
import com.renvovio.core.net.FileUtil;
import org.config.AdConfig;

import java.io.File;

/**
 * Downloads each eligible entry's image into storageDir, using the same skipping rules as AdPanel;
 * files that already exist are not fetched again.
 */
final class DownloadTask implements Runnable
{
	final AdPanel owner;

    DownloadTask(final AdPanel li) {
        super();
        this.owner = li;
    }

    @Override
    public final void run()
    {
		final AdConfig config = this.owner.config;
        if(config != null)
        {
            try
            {
                final String skipMarker = AdsConfigKeys.keys[18];
                // One failed download is caught inside the loop so later entries still run; the
                // outer catch ends the whole pass.
                for(int i = 0; i < this.owner.packageNames.length; ++i)
                {
                    final String packageName = this.owner.packageNames[i];
                    if(packageName.equals(skipMarker) || this.owner.fileNames[i].equals(skipMarker) || this.owner.links[i].equals(skipMarker) || PackageUtil.isPackageInstalled(this.owner.context, packageName)){
                        continue;
                    }
                    String fileName = FileUtil.getFileName(this.owner.fileNames[i]);
                    File file = new File(this.owner.storageDir, fileName);
                    if(!file.exists())
                    {
                        // Parent directories are created first so the download has a place to
                        // write the file.
                        final File parent = file.getParentFile();
                        if(!parent.exists()){
                            parent.mkdirs();
                        }
                        // The source path from the config, not the local file name, is the key
                        // shared in downloadingFiles.
                        final String path = this.owner.fileNames[i];
                        try
                        {
                            // skip files another download is already fetching
                            if(!AdPanel.downloadingFiles.contains(path))
                            {
                                AdPanel.downloadingFiles.add(path);
                                FileUtil.download(path, file, null);
                                AdPanel.downloadingFiles.remove(path);
                            }
                        }
                        catch (final Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
            catch (final Exception e3)
            {
                e3.printStackTrace();
            }
        }
    }
}

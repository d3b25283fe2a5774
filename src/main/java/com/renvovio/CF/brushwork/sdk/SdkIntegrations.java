package com.renvovio.CF.brushwork.sdk;

import com.renvovio.CF.brushwork.BaseProvider;

/**
 * The fourth plugin of Editing's list. Nothing in the project shows what it does (no source, no
 * caller beyond the list), so it is the plainest plugin that builds: no namespace, every hook the
 * base's no-op.
 */
public class SdkIntegrations extends BaseProvider
{
}

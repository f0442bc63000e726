// Stand-in for the AnyThink ad SDK, which no registry serves: only what this project calls.
package com.anythink.core.api;

public class ATAdInfo {
}

// Stand-in for the web-app runtime's handle on the page that called a plugin.
package io.dcloud.common.DHInterface;

public interface IWebview {
}

/*
 * Creates a WebViewAgent with its cache cleared, through BaseViewFactory, then applies the spec's
 * attributes with styler when the spec has any.
 */
package app.util;

import android.content.Context;
import android.view.View;

import com.welririx.view.WebViewAgent;

public class WebViewFactory extends BaseViewFactory
{
  private ViewStyler styler = new app.util.WebViewBinder();

  protected WebViewAgent newWebView(Context context)
  {
    WebViewAgent view = new WebViewAgent(context);
    view.clearCache();

    return view;
  }

  public WebViewAgent createWebView(ViewSpec spec, Context context)
  {
    // The cast relies on the superclass building its view through the createView(Context) override
    // below.
    WebViewAgent view = (WebViewAgent)super.createView(spec, context);

    if (spec.getAttributes() == null) {
      return view;
    }

    this.styler.bind(spec.getAttributes(), view);

    return view;
  }

  @Override
  protected View createView(Context context)
  {
    return newWebView(context);
  }

  @Override
  public View createView(ViewSpec spec, Context context)
  {
    return createWebView(spec, context);
  }
}

/*
 * Reads the app's config XML resource with Android's pull parser and copies what it finds into the
 * MCConfig singleton. parse(Activity) locates and opens the resource, then hands it to
 * parse(XmlResourceParser), which walks every event and sends each start tag named content, share
 * or cpsPromoto to a method that reads that tag's attributes. A content tag sets the seven
 * top-level settings, while each share or cpsPromoto tag adds one item, so the config ends up with
 * one item per distinct name.
 */
package com.games.hywl;

import android.app.Activity;
import android.content.res.XmlResourceParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class MCConfigXmlParser {

    private Activity mActivity;

    /**
     * 查找并解析 res/xml/config.xml
     *
     * @param activity
     */
    public void parse(Activity activity) {
        // Tries the package of the activity's Java class first, then the application package;
        // getIdentifier returns 0 when the resource is absent, and in that case the method returns
        // leaving MCConfig unchanged.
        int id = activity.getResources().getIdentifier("config", "xml", activity.getClass().getPackage().getName());
        if (id == 0) {
            id = activity.getResources().getIdentifier("config", "xml", activity.getPackageName());
            if (id == 0) {
                return;
            }
        }
        mActivity = activity;
        XmlResourceParser xmlParser = activity.getResources().getXml(id);
        parse(xmlParser);
        // Closed only after the inner parse has walked it through END_DOCUMENT.
        xmlParser.close();
    }


    public void parse(XmlResourceParser xmlParser) {
        // -1 matches no event type, so the first pass only advances the parser to its first event.
        int eventType = -1;
        while (eventType != XmlResourceParser.END_DOCUMENT) {
            if (eventType == XmlResourceParser.START_TAG) {
                String strNode = xmlParser.getName();

                // content节点
                if (strNode.equals("content")) {
                    setXmlContent(xmlParser);
                }
                //分享item，封装share节点
                else if (strNode.equals("share")) {
                    setXmlShareItem(xmlParser);
                }
                //联运推广数据，封装cpsPromoto节点
                else if (strNode.equals("cpsPromoto")) {
                    setXmlCpsPromoto(xmlParser);
                }
            }
            // Parse and I/O exceptions are printed and not rethrown to the caller.
            try {
                eventType = xmlParser.next();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 封装content节点
     *
     * @param xml
     */
    private void setXmlContent(XmlResourceParser xml) {
        // getAttributeValue returns null for an absent attribute, so a missing attribute sets the
        // matching value to null, and a second content tag overwrites all seven values.
        String name = xml.getAttributeValue(null, "name");
        String description = xml.getAttributeValue(null, "description");
        String mcGameId = xml.getAttributeValue(null, "gameId");
        String mcAppId = xml.getAttributeValue(null, "appId");
        String mcAdid = xml.getAttributeValue(null, "adid");
        String mcIndexUrl = xml.getAttributeValue(null, "indexUrl");
        String mcCoreType = xml.getAttributeValue(null, "coreType");

        MCConfig.getInstance().setMcName(name);
        MCConfig.getInstance().setMcDescription(description);
        MCConfig.getInstance().setMcGameId(mcGameId);
        MCConfig.getInstance().setMcAppId(mcAppId);
        MCConfig.getInstance().setMcAdid(mcAdid);
        MCConfig.getInstance().setMcIndexUrl(mcIndexUrl);
        MCConfig.getInstance().setMcCoreType(mcCoreType);
    }

    /**
     * 封装share节点
     *
     * @param xml
     */
    private void setXmlShareItem(XmlResourceParser xml) {
        String shareName = xml.getAttributeValue(null, "name");
        String shareId = xml.getAttributeValue(null, "id");
        String shareKey = xml.getAttributeValue(null, "key");
        String shareScope = xml.getAttributeValue(null, "scope");
        String shareCallback = xml.getAttributeValue(null, "callback");
        // The constructor takes callback before scope, the reverse of the order in which they are
        // read above.
        MCConfig.MCShareItem shareItem = new MCConfig.MCShareItem(shareName, shareId, shareKey, shareCallback, shareScope);
        MCConfig.getInstance().addShareItem(shareItem);
    }

    /**
     * 封装cpsPromoto节点
     *
     * @param xml
     */
    private void setXmlCpsPromoto(XmlResourceParser xml) {
        String promotoName = xml.getAttributeValue(null, "name");
        String promotoCpsId = xml.getAttributeValue(null, "cpsId");
        String promotoCpsGameId = xml.getAttributeValue(null, "cpsGameId");
        String promotoVideoKey = xml.getAttributeValue(null, "videoKey");
        String promotoBannerKey = xml.getAttributeValue(null, "bannerKey");
        String promotoSplashKey = xml.getAttributeValue(null, "splashKey");
        MCConfig.MCCpsPromotoItem mcCpsPromotoItem = new MCConfig.MCCpsPromotoItem(promotoName,
                promotoCpsId,
                promotoCpsGameId,
                promotoVideoKey,
                promotoBannerKey,
                promotoSplashKey);
        MCConfig.getInstance().addCpsPromotoItem(mcCpsPromotoItem);
    }

}

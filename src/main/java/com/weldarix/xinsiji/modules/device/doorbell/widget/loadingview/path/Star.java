/*
 * Traces a closed four-pointed star. Its tips sit on the left, top, right and bottom edges, each
 * inset by maxBallSize, and its inner corners form a small square around the centre.
 */
package com.weldarix.xinsiji.modules.device.doorbell.widget.loadingview.path;

import android.graphics.Path;
import android.graphics.Point;

public class Star extends BallPath {

    public Star(Point center, int pathWidth, int pathHeight, int maxBallSize) {
        super(center, pathWidth, pathHeight, maxBallSize);
    }

    @Override
    public Path draw() {
        // 1/4圆的点的坐标，相对于大圆中心，这里以4个点表示一个圆（1是圆的点，2是和圆相邻的点）
        int radius = pathHeight / 4 / 2;
        // A new Point[4] holds only nulls, so the entries must be filled before set is called on
        // them.
        Point pointC[] = new Point[4];
        initializePoints(pointC);
        /*
        2   1   1   2
        |---|   |---|
        |---|---|---|
        |---|   |---|
        2   1   1   2
         */
        pointC[0].set(center.x - radius, center.y - radius);// 第一个点1
        pointC[1].set(center.x + radius, pointC[0].y);// 第二个点1
        pointC[2].set(pointC[1].x, center.y + radius);// 第三个点1
        pointC[3].set(pointC[0].x, pointC[2].y);// 第四个点1

        //圆的点的坐标
        Point[] pointD = new Point[4];
        initializePoints(pointD);
        // These tips use maxBallSize as an absolute coordinate rather than an offset from center,
        // so the star is symmetric only when center lies at the middle of pathWidth by pathHeight.
        pointD[0].set(maxBallSize, center.y);// 第一个点
        pointD[1].set(center.x, maxBallSize);// 第二个点
        pointD[2].set(pathWidth - maxBallSize, center.y);// 第三个点
        pointD[3].set(center.x, pathHeight - maxBallSize);// 第四个点

        Path path = new Path();
        // 先走大圆的第一个点
        path.moveTo(pointD[0].x, pointD[0].y);
        // 再走
        path.lineTo(pointC[0].x, pointC[0].y);
        // The path alternates tip and inner corner: left, top-left, top, top-right, right,
        // bottom-right, bottom, bottom-left. close() then joins back to the left tip; with
        // pathHeight 80, radius is 80/4/2 = 10.
        for (int i = 1; i < 4; i++) {
            path.lineTo(pointD[i].x, pointD[i].y);
            path.lineTo(pointC[i].x, pointC[i].y);
        }
        // 闭合上了大圆的第一个点
        path.close();
        return path;
    }
}

/*
 * Animation that turns its target from the rotation it had when prepareRotation was called up to
 * 360 degrees, writing the interpolated angle into the sprite's rotation.
 */
package com.baidu.security.foreground.main.fpslimitwidget.engine;

public final class RotationAnimation extends BaseAnimation
{
	private float	startAngle;
	private float	endAngle;

	public RotationAnimation(Sprite target)
	{
		super(target);
	}


	@Override
	public void applyInterpolation(float f)
	{

		    float degree = startAngle + (endAngle - startAngle) * f;
			target.rotation = degree;
	}


	public void prepareRotation(float rotationTime)
	{
		startAngle = target.rotation;
		endAngle = 360.0f;
	}

}

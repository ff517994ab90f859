/*
 * A two-player Processing sketch in which a ball falls under gravity and bounces off the top and
 * bottom of the window, while key presses push it sideways. Each frame, draw applies gravity to
 * every Mover, integrates its motion, draws it and checks the edges. keyPressed adds one-shot
 * horizontal forces, and keyReleased re-arms them. When the ball leaves through the left or right
 * edge, a score handler increments that side's score and re-centres the ball with a new random
 * mass.
 */
import processing.core.PApplet;
import processing.core.PImage;
import processing.core.PVector;
import processing.opengl.PJOGL;
import processing.sound.SoundFile;

public class JogoFisicaNewton extends PApplet {
  
  SoundFile bounce;
  SoundFile windBlow;
  /**
   * A single ball is used; the score text reads movers[0], so this array must not be empty.
   */
  Mover[] movers = new Mover[1]; 
  boolean windRight;
  boolean windLeft;
  boolean leftCounter;
  boolean rightCounter;
  PImage wind1;
  PImage wind2;
  int windSize1;
  int windSize2;
  /**
   * draw only renders while state is 1, and no code shown changes it.
   */
  int state = 1;
  int scoreR = 0;
  int scoreL = 0;

public void settings() {
 	size(1280, 768, P2D);
 	String[] iconFiles = new String[1];
	iconFiles[0] = "icon.png";
	loadImage(iconFiles[0]);
	PJOGL.setIcon(iconFiles); 	
	
}

public void setup() {
    frameRate(60);
    bounce = new SoundFile(this,"bounce.wav");
    windBlow = new SoundFile(this,"windBlow.wav");
    leftCounter = false;
    rightCounter = false;
    
    for (int i=0; i<movers.length; i++) {
        // Random mass 2 to 100, horizontally centred, y between 20 and 350, and diameter 10 to
        // 150.
        movers[i]= new Mover(random(2, 100), width/2, random(20,350), random(10,150));
    }
    windSize1 = 100;
    windSize2 = 100;
    windRight = false;
    windLeft = false;
    imageMode(CENTER);
    wind1 = loadImage("wind1.jpg");
    imageMode(CENTER);
    wind2 = loadImage("wind2.jpg");
  }

public void draw() {
    
    if(state == 1){
        background(255);
        // Wind icons start at 100 pixels, grow by 10 per key press and shrink 1 pixel per frame
        // down to 60, so a press at 60 settles back in 10 frames.
        if(windSize1 == 60){
            windSize1 = 60;
        }
        else if(windSize1 > 60){
            windSize1--;
        }
        if(windSize2 == 60){
            windSize2 = 60;
        }
        else if(windSize2 > 60){
            windSize2--;
        }
        
        image(wind1, 150, height/2,windSize1,windSize1);
        image(wind2,width-150, height/2,windSize2,windSize2);
        
        for (int i=0; i<movers.length; i++) {
            // Gravity is scaled by mass and applyForce divides by mass, so every ball accelerates
            // downward at 0.1 per frame squared regardless of mass.
            PVector gravity = new PVector (0, 0.1f*movers[i].mass);
            movers[i].applyForce(gravity); 
            movers[i].update();
            movers[i].display();
            movers[i].checkEdges();
        }
        
        textSize(52);
        textAlign(CENTER);
        text(scoreL+"-"+scoreR,width/2,150);
        
        text("Massa: " + (int)movers[0].mass, width/2, height-200);
        
        textSize(36);
        text("Player 1: Tecla A, Player 2: Tecla L", width/2, height-100);
        
        textSize(36);
        text("Desenvolvido por: Joana Silva ", width/2, height-50);
        
      }
  }

public void keyPressed() {
    if (key=='a') {
        // The counter flag lets a held key push only once, because auto-repeat press events are
        // ignored until keyReleased clears it.
        if(!rightCounter)
        {
          for (int i=0; i<movers.length; i++) {
                // The push is divided by mass: 35 changes the speed by 17.5 for mass 2 but only
                // 0.35 for mass 100.
                PVector wind = new PVector(35, 0);
                movers[i].applyForce(wind); 
            }
            
            windSize1 += 10;
            rightCounter = true;
        }
        else
        windRight = false;
        
    }
    
    if (key=='l') {
        
        if(!leftCounter)
        {
          for (int i=0; i<movers.length; i++) {
                PVector wind = new PVector(-35, 0);
                movers[i].applyForce(wind); 
            }
            windSize2 += 10;
            leftCounter = true;
        }
        else
            windLeft = false;
    }
    
    if (key=='r') {
      reset();
    }
}

public void keyReleased() {
    if (key=='a') {
      windRight = false;
      rightCounter = false;
    }
    if (key=='l') { 
      windLeft = false;
      leftCounter = false;
    }
}

class Mover {
  PVector position;
  PVector velocity;
  PVector acceleration;
  float mass;
  float volume;
  
  Mover(float m, float x, float y, float v) {
    volume = v;
    mass = m;
    position = new PVector(x, y);
    velocity = new PVector(0, 0);
    acceleration = new PVector(0, 0);
  }  
  /**
   * Forces accumulate in acceleration until the next update, which consumes and zeroes them.
   */
  public void applyForce(PVector force) {
    PVector f = PVector.div(force,mass);
    acceleration.add(f);
  }
  public void update() {
    velocity.add(acceleration);
    position.add(velocity);
    // Clearing acceleration makes each applied force act for exactly one frame; velocity persists.
    acceleration.mult(0);
  }
 
  public void display() {
    noStroke();
    fill(0);
    ellipse(position.x,position.y,volume,volume);
  }
  public void checkEdges() {

    // Crossing the right edge scores for the right counter, and crossing the left edge scores for
    // the left counter. Either handler moves the ball to y = 50, so the vertical check below does
    // not fire in that frame.
    if (position.x > width) {
      scoreRight();
    } else if (position.x < 0) { 
      scoreLeft();
    }
    
    if (position.y > height) {
      velocity.y *= -1;
      bounce.play();
      // Clamping to the edge after flipping velocity stops the ball from staying outside and
      // flipping again on the next frame.
      position.y = height; 
    } else if (position.y < 0) {
            velocity.y *= -1;
            position.y = 0; 
        }

  }

}

public void reset () {
  for (int i=0; i<movers.length; i++) {
        // Unlike setup, a reset puts the ball at y = 50 and rerolls only its mass; its diameter
        // stays the same.
        movers[i].position.x = width/2;
        movers[i].position.y = 50;
        movers[i].velocity = new PVector(0, 0);
        movers[i].acceleration = new PVector(0, 0);
        movers[i].mass = random(2, 100);
    } 
    scoreR = 0;
    scoreL = 0;
}

public void scoreRight () {
scoreR++;
windBlow.play();
for (int i=0; i<movers.length; i++) {
        movers[i].position.x = width/2;
        movers[i].position.y = 50;
        movers[i].velocity = new PVector(0, 0);
        movers[i].acceleration = new PVector(0, 0);
        movers[i].mass = random(2, 100);
    }  
}


public void scoreLeft () {
scoreL++;
windBlow.play();
for (int i=0; i<movers.length; i++) {
        movers[i].position.x = width/2;
        movers[i].position.y = 50;
        movers[i].velocity = new PVector(0, 0);
        movers[i].acceleration = new PVector(0, 0);
        movers[i].mass = random(2, 100);
    }  
  
}

  public static void main(String[] passedArgs) {
    String[] appletArgs = new String[] { "JogoFisicaNewton" };
    if (passedArgs != null) {
      // Extra command-line arguments are appended after the sketch class name.
      PApplet.main(concat(appletArgs, passedArgs));
    } else {
      PApplet.main(appletArgs);
    }
  }
}

window.school = {name: "32k12"};
